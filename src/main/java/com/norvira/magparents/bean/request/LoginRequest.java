/*
 * Holds four Strings that Gson writes under underscore-prefixed keys. In toString the first three
 * carry labels without the underscore: account, password, did.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("_username")
    public String _username;
    @SerializedName("_password")
    public String _password;
    @SerializedName("_did")
    public String _did;
    @SerializedName("_access_token")
    public String _access_token;

    /**
     * The output labels differ from the serialized keys, so log lines can't be matched to request
     * bodies by key name.
     */
    @Override
    public String toString() {
        return "LoginRequest{" +
                "account='" + _username + '\'' +
                ", password='" + _password + '\'' +
                ", did='" + _did + '\'' +
                ", _access_token='" + _access_token + '\'' +
                '}';
    }
}
