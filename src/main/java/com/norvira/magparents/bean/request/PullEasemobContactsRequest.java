/*
 * Holds two public Strings, username and access token, that Gson writes under their
 * underscore-prefixed keys.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

public class PullEasemobContactsRequest {

    @SerializedName("_username")
    public String _username;
    @SerializedName("_access_token")
    public String _access_token;
}
