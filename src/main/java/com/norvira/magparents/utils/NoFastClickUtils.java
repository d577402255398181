/*
 * Counts a call as a fast click when it comes within 1000 ms of the previous call; the shared
 * timestamp updates on every call, fast or not.
 */
package com.norvira.magparents.utils;

/**
 * 防止按键重复点击
 */

public class NoFastClickUtils {
    private static int  spaceTime = 1000;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        if (currentTime - lastClickTime > spaceTime) {
            isFastClick = false;
        } else {
            isFastClick = true;
        }
        lastClickTime = currentTime;
        return isFastClick;
    }
}
