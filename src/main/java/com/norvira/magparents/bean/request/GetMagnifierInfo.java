/*
 * Holds three public Strings that Gson writes under the keys named in each @SerializedName. Here
 * those keys match the field names exactly.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

public class GetMagnifierInfo {
    @SerializedName("_username")
    public String _username;
    @SerializedName("_access_token")
    public String _access_token;

    @SerializedName("_magnifiereasemobid")
    public String _magnifiereasemobid;

}
