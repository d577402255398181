/*
 * Device helpers for identity, app language and navigation-bar detection. getDeviceId tries the
 * IMEI, then the Wi-Fi MAC address, then the SIM serial, and returns the first non-blank value or
 * null. The system managers it uses are cached in static fields by initManager. setDeviceLanguage
 * changes the app's resources configuration, and the language getters read that configuration
 * back.
 */
package com.norvira.magparents.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtil {
    private final static String LOGTAG = "DeviceUtil";
    /**
     * Filled from the first context passed to initManager and reused by every later call.
     */
    private static WifiManager wifiMgr;
    private static TelephonyManager telMgr;

    public static String getDeviceId(Context context) {

        // Must run before the managers are read. It only fills fields that are still null.
        initManager(context);
        String str = null;
        // 1 compute IMEI
        if (telMgr != null) {
            str = telMgr.getDeviceId();
            Log.i("INFO1", "deviceId:" + str);
            if (isValid(str)) {
                return str;
            }
        }
        // 2 compute MAC
        if (wifiMgr != null) {
            WifiInfo wi = wifiMgr.getConnectionInfo();
            if (wi != null) {
                str = wi.getMacAddress();
                Log.i("INFO1", "mac:" + str);
                if (isValid(str)) {
                    return str;
                }
            }
        }
        // 3 compute SIM number
        str = telMgr != null ? telMgr.getSimSerialNumber() : null;
        if (isValid(str)) {
            Log.i("INFO1", "SIMSN:" + str);
            return str;
        }
        // 4 return null
        return null;
    }

    private static void initManager(Context context) {
        // A lookup that returned null leaves the field null, so it is tried again on the next
        // call.
        if (wifiMgr == null) {
            Object objectWifi = context.getSystemService(Context.WIFI_SERVICE);
            if (objectWifi != null) {
                wifiMgr = (WifiManager) objectWifi;
            }

        }
        if (telMgr == null) {
            Object objectTel = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (objectTel != null)
                telMgr = (TelephonyManager) objectTel;
        }
    }


    // 字符串非空且不全是空白时返回 true
    private static boolean isValid(String deviceId) {
        // Blank strings such as "   " count as missing, so the next source is tried.
        if ((deviceId != null) && (!deviceId.trim().equals(""))) {
            return true;
        }
        return false;
    }

    // 设置当前app的语言类型
    public static void setDeviceLanguage(Context context, Locale locale) {

        Resources resources = context.getResources();// 获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        Configuration config = resources.getConfiguration();// 获得设置对象
        // The shared configuration object is changed in place and pushed back with
        // updateConfiguration, so later resource lookups use the new locale.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * @Title: getLonguageParamsValue
     * @Description: 返回当前语言的参数值，中文返回 cn
     */
    public static String getLonguageParamsValue(Resources resources) {
        String longuage = getLonguage(resources);
        // "zh" becomes "cn". Every other code, "en" included, is returned unchanged.
        if (longuage.equals("zh")) {
            longuage = "cn";
        } else if (longuage.equals("en")) {
            longuage = "en";
        }
        return longuage;
    }

    public static String getLonguage(Resources resources) {

        return resources.getConfiguration().locale.getLanguage();
    }

    //判断每部手机有没有导航栏
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Reads the platform's own boolean resource. getIdentifier returns 0 when it is absent,
        // and the default false is then kept.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // Reads the system property qemu.hw.mainkeys by reflection. "1" means hardware keys
            // and no bar, and "0" forces a bar. Any other value, or a failed reflective call,
            // keeps the resource result.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    public static String getIMEI(Context context) {
        // Asks the system service directly instead of using initManager's cached manager.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

}
