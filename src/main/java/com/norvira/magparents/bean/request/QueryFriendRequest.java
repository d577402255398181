/*
 * Serializable request holding two Strings, both set by its only constructor. Gson maps them to
 * underscore-prefixed keys, and the fixed serialVersionUID keeps the serialized form stable.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 该类是获取通信录请求Bean
 */

public class QueryFriendRequest implements Serializable{

    private static final long serialVersionUID = -3737578857236197418L;
    @SerializedName("_username")
    public String _username;
    @SerializedName("_access_token")
    public String _access_token;

    public QueryFriendRequest(String _username, String _access_token) {
        this._username = _username;
        this._access_token = _access_token;
    }
}
