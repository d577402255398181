// Stand-in for TwinklingRefreshLayout of the TwinklingRefreshLayout library (not served by any
// registry): a vertical container whose content can be pulled down to refresh. While the content
// is at its top, a downward drag opens the header (IHeaderView) by half the finger's travel;
// released past the refresh distance, the header stays open in its refreshing state and
// onRefresh is called until finishRefreshing(). A pull-up at the bottom shows an over-scroll
// when setOverScrollBottomShow(true) and calls onLoadMore when setEnableLoadmore(true).
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A LinearLayout in this stub, which stacks the header above the content, unlike the library's
 * TwinklingRefreshLayout, which extends RelativeLayout.
 */
public class TwinklingRefreshLayout extends LinearLayout {

    private final FrameLayout headerContainer;
    private IHeaderView headerView;
    private RefreshListenerAdapter listener;
    private View content;
    private boolean enableLoadmore = true;
    private boolean overScrollBottomShow = true;
    private boolean refreshing;
    private final int refreshDistance;
    private final int touchSlop;
    private float downY;
    private float pulledDown;
    private float pulledUp;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerContainer = new FrameLayout(context);
        headerContainer.setVisibility(GONE);
        addView(headerContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            content = getChildAt(1);
        }
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOverScrollBottomShow(boolean show) {
        overScrollBottomShow = show;
    }

    /**
     * A null header makes this stub throw a NullPointerException from header.getView(), unlike the
     * library, whose setHeaderView ignores null and keeps the header it had.
     */
    public void setHeaderView(IHeaderView header) {
        headerContainer.removeAllViews();
        headerView = header;
        headerContainer.addView(header.getView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, refreshDistance, android.view.Gravity.BOTTOM));
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** One whole pull-down past the refresh distance and its release, as a finger would do it. */
    public void pull() {
        pullDown(refreshDistance * 2);
        release();
    }

    public void finishRefreshing() {
        refreshing = false;
        pulledDown = 0;
        setHeaderHeight(0);
        if (headerView != null) {
            headerView.onFinish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (refreshing || content == null) {
                    return false;
                }
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    return true;
                }
                if (dy < -touchSlop && !content.canScrollVertically(1) && (enableLoadmore || overScrollBottomShow)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy >= 0) {
                    pullDown(dy);
                } else {
                    pullUp(-dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void pullDown(float fingerTravel) {
        if (refreshing) {
            return;
        }
        pulledDown = fingerTravel / 2;
        setHeaderHeight((int) pulledDown);
        if (headerView != null) {
            headerView.onPullingDown(pulledDown / refreshDistance);
        }
    }

    private void pullUp(float fingerTravel) {
        pulledUp = fingerTravel / 2;
        if (overScrollBottomShow && content != null) {
            content.setTranslationY(-pulledUp);
        }
    }

    private void release() {
        if (pulledUp > 0) {
            if (content != null) {
                content.setTranslationY(0);
            }
            if (enableLoadmore && pulledUp >= refreshDistance && listener != null) {
                listener.onLoadMore(this);
            }
            pulledUp = 0;
        }
        if (refreshing) {
            return;
        }
        if (pulledDown >= refreshDistance) {
            refreshing = true;
            setHeaderHeight(refreshDistance);
            if (headerView != null) {
                headerView.startAnim();
            }
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else {
            finishRefreshing();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
        headerContainer.setVisibility(height > 0 ? VISIBLE : GONE);
    }
}
