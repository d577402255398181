/*
 * Request holder with two Strings and two ints, which Gson writes under underscore-prefixed keys.
 * The int fields default to 0 when never set, so Gson still writes them.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

/**
 * 检测账户是否存在 网络请求Bean
 */

public class CheckRegisterRequest {
    @SerializedName("_username")
    public String _username;
    @SerializedName("_language")
    public String _language;
    @SerializedName("_flag")
    public int _flag;
    @SerializedName("_isaudio")
    public int _isaudio;

    /**
     * Lists all four fields, quoting the Strings but not the ints.
     */
    @Override
    public String toString() {
        return "CheckRegisterRequest{" +
                "_username='" + _username + '\'' +
                ", _language='" + _language + '\'' +
                ", _flag=" + _flag +
                ", _isaudio=" + _isaudio +
                '}';
    }
}
