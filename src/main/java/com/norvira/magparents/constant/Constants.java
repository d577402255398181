/*
 * Gathers app-wide constants: two server base URLs, language codes, the system type string, keys,
 * and the int flags for app list requests.
 */
package com.norvira.magparents.constant;

public class Constants {
    /**
     * Both base URLs end in "/api/v2/", so relative paths append directly; TESTURL uses http and
     * OFFICIALURL https.
     */
    public static final String TESTURL = "http://192.168.4.30:8008/api/v2/";//测试地址
    public static final String OFFICIALURL = "https://logic.company.example/api/v2/";//正式地址
    public static final String EN = "en";
    public static final String CN = "cn";
    public final static String PHONE_SYSTEM = "android";//系统类型
    public static final String BASE64_KEY = "BASE64_KEY_PLACEHOLDER";//base64key

    public static final String MI_PUSH_APP_ID = "MI_PUSH_APP_ID_PLACEHOLDER";
    public static final String MI_PUSH_APP_KEY = "MI_PUSH_APP_KEY_PLACEHOLDER";

    /**
     * The six flags run 2 through 7 and are all distinct.
     */
    public static final int APPLIST_URL_FLAG_ALL_APP = 2;
    public static final int APPLIST_URL_FLAG_ONE_APP_TIME = 3;
    public static final int APPLIST_URL_FLAG_POPULAR_APP = 4;
    public static final int APPLIST_URL_FLAG_DAY_TIME = 5;
    public static final int APPLIST_URL_FLAG_TOTAL_TIME = 6;
    public static final int APPLIST_URL_FLAG_LEFT_TIME = 7;

}
