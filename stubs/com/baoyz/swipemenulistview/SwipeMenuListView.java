// Stand-in for the SwipeMenuListView library's list: a ListView whose rows reveal a menu (built by a
// SwipeMenuCreator) when swiped in the set direction, and report a pressed menu item to the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private int openPosition = INVALID_POSITION;
    private int touchPosition = INVALID_POSITION;
    private float downX, downY;
    private boolean swiping;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Shows row {@code position}'s menu, as a swipe in the set direction does. */
    public void smoothOpenMenu(int position) {
        openPosition = position;
        refreshRows();
    }

    public void smoothCloseMenu() {
        openPosition = INVALID_POSITION;
        refreshRows();
    }

    /** Swipes row {@code position} open and presses its menu item {@code index}. */
    public void pressMenuItem(int position, int index) {
        smoothOpenMenu(position);
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row instanceof Row && position == ((Row) row).position) {
            ((Row) row).menuView.getChildAt(index).performClick();
        } else {
            onMenuItemPressed(position, index);
        }
    }

    private void onMenuItemPressed(int position, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            SwipeMenu menu = createMenu();
            keepOpen = onMenuItemClickListener.onMenuItemClick(position, menu, index);
        }
        if (!keepOpen) {
            smoothCloseMenu();
        }
    }

    /**
     * Builds the menu without a view type; the library's adapter sets the row's item view type on
     * each SwipeMenu before calling the creator.
     */
    private SwipeMenu createMenu() {
        SwipeMenu menu = new SwipeMenu(getContext());
        if (menuCreator != null) {
            menuCreator.create(menu);
        }
        return menu;
    }

    private void refreshRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Row) {
                Row row = (Row) child;
                // Opening only switches visibility at once; the library slides the row's content
                // aside with a scroll animation.
                row.menuView.setVisibility(row.position == openPosition ? VISIBLE : GONE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchPosition = pointToPosition((int) downX, (int) downY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping || isHorizontalSwipe(ev)) {
                    swiping = true;
                    float moved = (downX - ev.getX()) * direction;
                    if (moved > 0 && touchPosition != INVALID_POSITION) {
                        smoothOpenMenu(touchPosition);
                    } else if (moved < 0 && touchPosition == openPosition) {
                        smoothCloseMenu();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // A swipe is no tap: the list drops the press instead of clicking the row.
                    swiping = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    /** A list row: the wrapped adapter's view with the menu beside it, hidden until swiped. */
    private static class Row extends LinearLayout {
        final LinearLayout menuView;
        View contentView;
        int position;

        Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
            menuView.setOrientation(HORIZONTAL);
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.contentView, parent);
            if (row == null || row.contentView != content) {
                row = new Row(getContext());
                row.contentView = content;
                row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                // The menu always sits after the content, whatever the direction; in the library
                // DIRECTION_RIGHT puts it on the left.
                row.addView(row.menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            row.position = position;
            bindMenu(row, position);
            return row;
        }

        private void bindMenu(Row row, final int position) {
            row.menuView.removeAllViews();
            SwipeMenu menu = createMenu();
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                // Each item becomes an icon-only ImageView; the library also shows an item's title
                // in a TextView.
                ImageView button = new ImageView(getContext());
                if (item.getBackground() != 0) button.setBackgroundResource(item.getBackground());
                if (item.getIcon() != 0) button.setImageResource(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemPressed(position, index);
                    }
                });
                row.menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            row.menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
