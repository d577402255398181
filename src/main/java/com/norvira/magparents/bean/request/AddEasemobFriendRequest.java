/*
 * Plain request holder with seven public String fields. Gson writes each field under the JSON key
 * in its @SerializedName, so renaming a Java field leaves the key on the wire unchanged.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

public class AddEasemobFriendRequest {
    @SerializedName("_username")
    public String _username;
    @SerializedName("_access_token")
    public String _access_token;
    @SerializedName("_alias")
    public String _alias;
    @SerializedName("_magnifierid")
    public String _magnifierid;
    @SerializedName("_os")
    public String _os;
    @SerializedName("_did")
    public String _did;
    @SerializedName("_magnifiereasemobid")
    public String _magnifiereasemobid;
}
