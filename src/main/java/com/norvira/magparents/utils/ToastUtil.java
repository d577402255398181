/*
 * Shows short toasts through an application context saved by register. register must run before
 * any showToast, since mContext stays null until then; empty messages are skipped.
 */
package com.norvira.magparents.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    public static Context mContext;

    private ToastUtil() {

    }

    public static void register(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void showToast(int res) {
        // An empty string resource shows nothing.
        if (TextUtils.isEmpty(mContext.getString(res))) {
            return;
        }
        Toast.makeText(mContext, mContext.getString(res), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
