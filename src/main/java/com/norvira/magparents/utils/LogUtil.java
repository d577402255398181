package com.norvira.magparents.utils;

import android.util.Log;

/**
 * Control for log console enables.
 * You can use Log.e() Log.v() etc. directly if you want.
 */
public final class LogUtil {
    /**
     * DEBUG starts false, and each method logs only when it is true.
     */
    private static boolean DEBUG;

    /**
     * WARNING: Don't use this when obfuscating class names with Proguard!
     */
    public static String makeLogTag(Class<?> cls) {
        return "magparents_" + cls.getSimpleName();
    }


    public static String makeLogTag(String str) {
        // Adds a fixed prefix to the given tag.
        return "norvira_2.2.1_" + str;
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

}
