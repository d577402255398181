// Stand-in for MaterialRefreshLayout of the MaterialRefreshLayout library (not served by any
// registry): a container whose content can be pulled down to refresh. While the content is at
// its top, a downward drag opens a header by half the finger's travel: a wave that deepens with
// the pull (when setWaveShow(true)) and a round progress. Released past the refresh distance,
// the header stays with the progress turning and onRefresh is called until finishRefresh().
// With setIsOverLay(true) the header lies over the content; otherwise the content moves down.
package com.cjj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private boolean isOverLay;
    private boolean waveShow;
    private boolean refreshing;
    private final int refreshDistance;
    private final int touchSlop;
    private final FrameLayout header;
    private final WaveView waveView;
    private final ProgressBar progress;
    private View content;
    private float downY;
    private float pulled;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        refreshDistance = (int) (70 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new FrameLayout(context);
        header.setVisibility(GONE);
        waveView = new WaveView(context);
        header.addView(waveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(INVISIBLE);
        int size = (int) (36 * density);
        header.addView(progress, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
        // Added last so that it is drawn over the content.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
    }

    public void setMaterialRefreshListener(MaterialRefreshListener refreshListener) {
        listener = refreshListener;
    }

    public void setIsOverLay(boolean overLay) {
        isOverLay = overLay;
    }

    public void setWaveShow(boolean show) {
        waveShow = show;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** One whole pull-down past the refresh distance and its release, as a finger would do it. */
    public void pull() {
        pullDown(refreshDistance * 2);
        release();
    }

    public void finishRefresh() {
        refreshing = false;
        pulled = 0;
        progress.setVisibility(INVISIBLE);
        showHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && content != null && ev.getY() - downY > touchSlop
                        && !content.canScrollVertically(-1)) {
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
                pullDown(Math.max(0, ev.getY() - downY));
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
        pulled = fingerTravel / 2;
        showHeight((int) pulled);
    }

    private void release() {
        if (refreshing) {
            return;
        }
        if (pulled >= refreshDistance) {
            refreshing = true;
            showHeight(refreshDistance);
            progress.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else {
            finishRefresh();
        }
    }

    private void showHeight(int height) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
        header.setVisibility(height > 0 ? VISIBLE : GONE);
        waveView.setVisibility(waveShow ? VISIBLE : INVISIBLE);
        waveView.invalidate();
        if (content != null) {
            content.setTranslationY(isOverLay ? 0 : height);
        }
    }

    /** A band whose lower edge bulges down in the middle, deeper the further it is pulled. */
    private static class WaveView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        WaveView(Context context) {
            super(context);
            paint.setColor(Color.parseColor("#9023B2FE"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            path.reset();
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w, h / 2f);
            path.quadTo(w / 2f, h * 1.5f, 0, h / 2f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
