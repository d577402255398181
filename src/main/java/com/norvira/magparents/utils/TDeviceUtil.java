/*
 * Static device helpers that mostly work through the application context taken from
 * NeoApplication. They cover display metrics and dp conversion, connectivity codes, version and
 * install checks, soft keyboard control, and intents for the dialer, SMS, camera, another app and
 * the market. Display values are read again on each call, except density, which is kept in a
 * static field after its first non-zero read. Methods that take a Context start their activities
 * with the caller's context.
 */
package com.norvira.magparents.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;

/**
 * Android 设备系统工具类
 */

public class TDeviceUtil {


    /**
     * 手机网络状态的判定
     */
    public static final int NETTYPE_WIFI  = 0x01;
    /**
     * Codes returned by getNetworkType, where 0 means no active or recognized network.
     */
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;

    /**
     * dp 转换为像素
     */

    public static float dpToPixel(float dpValue) {
        DisplayMetrics metrics = getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        // A densityDpi of 480 gives 480 / 160 = 3.0, so 16 dp becomes 48 px.
        float density = densityDpi / 160.0f;

        return density * dpValue;
    }

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) NeoApplication.getInstance().context().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    public static float displayDensity;

    public static float getDensity() {
        // Zero means not yet read; after the first read the value stays fixed for the life of the
        // process.
        if (displayDensity == 0) {
            displayDensity = getDisplayMetrics().density;
        }
        return displayDensity;
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public static float getScreenHeight() {

        return getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static float getScreenWidth() {

        return getDisplayMetrics().widthPixels;
    }

    /**
     * 当前设备是否连接的网络
     */

    public static boolean hasInternet() {
        // Only checks that an active network exists, not whether it is connected.
        boolean has = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) NeoApplication.getInstance().context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            has = false;
        }
        return has;
    }

    /**
     * 获取应用的 versionCode
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = NeoApplication.getInstance().context().getPackageManager().getPackageInfo(NeoApplication.getInstance().context().getPackageName(), 0);
            // Stays 0 if the package lookup fails.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 获取应用的 versionCode 根据包名
     *
     * @param packageName
     */
    public static int getVersionCode(String packageName) {
        int versionCode = 0;
        try {
            // Returns 0 when the named package is not installed.
            PackageInfo packageInfo = NeoApplication.getInstance().context().getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 获取应用的 versionName
     */
    public static String getVersionName() {
        String verName = "";
        try {
            PackageInfo packageInfo = NeoApplication.getInstance().context().getPackageManager().getPackageInfo(NeoApplication.getInstance().context().getPackageName(), 0);
            // Stays "" if the package lookup fails.
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }

    /**
     * 显示软键盘
     */

    public static void showSoftKeyboard(Dialog dialog) {
        // Only sets the dialog window's soft input mode; the keyboard shows when that window takes
        // focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * 显示软键盘
     */

    public static void showSoftKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) NeoApplication.getInstance().context()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the view has not requested input.
        inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) NeoApplication.getInstance().context()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null view does nothing; hiding needs the view's window token.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 判断是否隐藏软键盘
     *
     * @param v
     * @param event
     * @return
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // True only for an EditText touched outside its bounds. The edges are strict, so a touch
        // on the border counts as outside. For an EditText at (100,200) sized 300x80, a touch at
        // (250,240) gives false and one at (250,300) gives true. A null or non-EditText view gives
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};

            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }

        }
        return false;
    }

    /**
     * 打开拨号界面
     * @param mContext
     * @param tel
     */
    public static void openDial(Context mContext,String tel){
        // ACTION_DIAL fills in the dialer without placing the call.
        Uri uri = Uri.parse("tel:" +tel);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        mContext.startActivity(intent);
    }

    public static void openSMS(Context mContext,String body,String tel){
        Uri uri = Uri.parse("smsto:" + tel);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // "sms_body" fills in the message text in the SMS app.
        intent.putExtra("sms_body",body);
        mContext.startActivity(intent);
    }

    /**
     * 打开照相机
     */
    public static void openCamera(Context mContext) {
        Intent intent = new Intent();
        intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // NEW_TASK lets the camera start even from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_USER_ACTION);     // 打开摄像头
        mContext.startActivity(intent);
    }

    /**
     * 获取网络连接状态
     * @return 0:没有网络 ,1:wifi网络 ,2:wap网络 ,3:net网络
     */
    public static int getNetworkType() {

        ConnectivityManager manager = (ConnectivityManager) NeoApplication.getInstance().context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return 0;
        } else {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                // For mobile links, extra info of "cmnet" in any case gives 3 and any other
                // non-empty value gives 2; empty extra info and other network types fall through
                // to 0.
                String extraInfo = networkInfo.getExtraInfo();
                if (!StringUtils.isEmpty(extraInfo)) {
                    if (extraInfo.toLowerCase().equals("cmnet")) {
                        return NETTYPE_CMNET;
                    } else {
                        return NETTYPE_CMWAP;
                    }
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                return NETTYPE_WIFI;
            }
        }
        return 0;
    }

    public static int getStatusBarHeight(Context mContext) {
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no status_bar_height dimen, the id is 0 and getDimensionPixelSize
        // throws Resources.NotFoundException.
        return mContext.getResources().getDimensionPixelSize(resourceId);
    }

    public static final String APP_PACKAGE_NAME             = "com.norvira.account";
    public static final String APP_LAUNCH_ACTIVITY_NAME     = "com.norvira.account.LoginActivity";

    public static void launchAccountApp(Context mContext) {
        // Starts the login activity only when the package is installed; otherwise it shows a
        // toast.
        boolean accountInstalled = isAppInstalled(mContext, APP_PACKAGE_NAME);
        if (accountInstalled) {
            Intent intent = new Intent();
            intent.setComponent(
                    new ComponentName(APP_PACKAGE_NAME, APP_LAUNCH_ACTIVITY_NAME));
            mContext.startActivity(intent);
        } else {
            ToastUtil.showToast(mContext.getString(R.string.toast_not_installed));
        }
    }

    /**
     * 判断某个应用程序是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            // NameNotFoundException means the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 去市场 安装应用
     */
    public static void goToMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // With no activity that handles market links, the exception is swallowed and nothing
        // happens.
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }

}
