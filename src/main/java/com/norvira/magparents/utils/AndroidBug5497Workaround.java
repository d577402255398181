/*
 * assistActivity takes the first child of the activity's content frame and listens to its global
 * layouts. Each pass measures the visible window frame and, when the height changed, writes it
 * into the child's FrameLayout parameters and asks for a new layout. setContentView must already
 * have run so that the content frame has a child.
 */
package com.norvira.magparents.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen window does not shrink for the soft keyboard: this sets the content's height to
 * the visible part of the window each time that changes.
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Starts at 0, so the first layout pass with a positive height is always applied.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The instance is not stored; it stays alive through the listener registered on the view
        // tree.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // For example, a frame with top 72 and bottom 1100 gives 1028 px.
        int usableHeightNow = r.bottom - r.top;
        // requestLayout triggers another global layout; comparing with the last applied height
        // stops that from repeating endlessly, and a zero height is ignored.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            layoutParams.height = usableHeightNow;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
