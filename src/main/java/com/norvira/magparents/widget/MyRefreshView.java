/*
 * Builds its three children in code: an arrow image, a hidden progress spinner, and a hint text.
 * The refresh layout calls onPullingDown repeatedly with the pull fraction, then startAnim when
 * refreshing begins, then onFinish when it ends. Each call sets which child is visible and which
 * hint string is shown. onFinish restores the starting state so the next pull looks the same as
 * the first.
 */
package com.norvira.magparents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.norvira.magparents.R;
import com.norvira.magparents.utils.CommonUtils;

/**
 * Pull-down header for TwinklingRefreshLayout: an arrow and a hint while pulling (the arrow turns
 * up once a release would refresh), a spinning progress and "refreshing" while it refreshes.
 */
public class MyRefreshView extends LinearLayout implements IHeaderView {

    private ImageView refreshArrow;
    private ProgressBar loadingView;
    private TextView refreshTextView;

    public MyRefreshView(Context context) {
        this(context, null);
    }

    public MyRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Both the arrow and the spinner are 24 dp squares.
        int size = CommonUtils.dip2px(context, 24);
        refreshArrow = new ImageView(context);
        // The arrow has no image until setArrowResource is called.
        addView(refreshArrow, new LayoutParams(size, size));
        loadingView = new ProgressBar(context);
        // Hidden until startAnim swaps it in for the arrow.
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(size, size));
        refreshTextView = new TextView(context);
        // An opaque mid-grey ARGB colour.
        refreshTextView.setTextColor(0xFF666666);
        refreshTextView.setPadding(CommonUtils.dip2px(context, 10), 0, 0, 0);
        refreshTextView.setText(R.string.refresh_pull_down);
        addView(refreshTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setArrowResource(int resId) {
        refreshArrow.setImageResource(resId);
    }

    @Override
    public View getView() {
        // The view itself serves as the header, with no separate inflated layout.
        return this;
    }

    @Override
    public void onPullingDown(float fraction) {
        refreshArrow.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        // A fraction of 1 means pulled to the refresh threshold: at 0.6 the arrow keeps its
        // rotation of 0, and at 1.2 it turns 180 degrees with the release hint.
        if (fraction >= 1f) {
            refreshArrow.setRotation(180);
            refreshTextView.setText(R.string.refresh_release);
        } else {
            refreshArrow.setRotation(0);
            refreshTextView.setText(R.string.refresh_pull_down);
        }
    }

    @Override
    public void startAnim() {
        // The arrow is hidden while the spinner shows, so only one indicator is visible at a time.
        refreshArrow.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        refreshTextView.setText(R.string.refresh_refreshing);
    }

    @Override
    public void onFinish() {
        // Resets the rotation so the next pull starts with the arrow unturned even if it was
        // released past the threshold.
        refreshArrow.setRotation(0);
        refreshArrow.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        refreshTextView.setText(R.string.refresh_pull_down);
    }
}
