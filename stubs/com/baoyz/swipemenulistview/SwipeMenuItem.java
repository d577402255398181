// Stand-in for the SwipeMenuListView library's SwipeMenuItem: one button (background, width, icon) of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    private final Context context;
    /**
     * Backgrounds and icons stay resource ids here; the library resolves them to Drawables.
     */
    private int background;
    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setBackground(int resId) {
        this.background = resId;
    }

    public int getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setIcon(int resId) {
        this.icon = resId;
    }

    public int getIcon() {
        return icon;
    }
}
