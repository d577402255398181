/*
 * Builds JSONObject request parameters with flag, begin and end, and also apkname in the second
 * overload. A JSONException from put is printed, and the object is still returned with whatever
 * keys were added before it.
 */
package com.norvira.magparents.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: json 请求参数辅助类
 */

public class JsonUtils {

    public static JSONObject getAppInfoPar(int flag, long begin, long end) {
        JSONObject appInfoPar = new JSONObject();
        try {
            appInfoPar.put("flag", flag);
            appInfoPar.put("begin", begin);
            appInfoPar.put("end", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfoPar;
    }

    public static JSONObject getAppInfoPar(int flag, long begin, long end, String packageName) {
        JSONObject appInfoPar = new JSONObject();
        try {
            appInfoPar.put("flag", flag);
            appInfoPar.put("begin", begin);
            appInfoPar.put("end", end);
            // In org.json, putting a null value removes the key, so a null packageName leaves
            // apkname out of the object.
            appInfoPar.put("apkname", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfoPar;
    }
}
