/*
 * Static helpers check the stored login, start a screen from any Context, convert dp to pixels,
 * read the screen width, and save a bitmap as JPEG. Each helper reads what it needs from the given
 * Context or the application, and none keeps state between calls.
 */
package com.norvira.magparents.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norvira.magparents.NeoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtils {

    /** Logged in when a user name and a token are stored. */
    public static boolean isLogin() {
        // Uses the application's context, so the check works without an Activity.
        Context context = NeoApplication.getInstance().context();
        return !TextUtils.isEmpty((String) SPUtils.getParam(context, SPUtils.USER_INFO_USERNAME, ""))
                && !TextUtils.isEmpty((String) SPUtils.getParam(context, SPUtils.USER_INFO_TOKEN, ""));
    }

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to nearest: 15 dp at density 1.5 gives 22.5 + 0.5 =
        // 23 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowsWidth(Context context) {
        // Width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Saves the bitmap as dir/name.jpg and returns its path, or null when it can't be written. */
    public static String savePhoto(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // The result is ignored; if the folder cannot be made, opening the stream throws
        // IOException and null is returned.
        folder.mkdirs();
        File file = new File(folder, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; an existing file with the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
