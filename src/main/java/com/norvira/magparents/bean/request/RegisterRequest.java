/*
 * Holds four Strings for Gson. Here _flag is a String, unlike the int _flag of the
 * account-existence check request.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    @SerializedName("_username")
    public String _username;
    @SerializedName("_password")
    public String _password;
    @SerializedName("_verify")
    public String _verify;
    @SerializedName("_flag")
    public String _flag;

    /**
     * Includes every field, password among them, in declaration order, each wrapped in quotes.
     */
    @Override
    public String toString() {
        return "RegisterRequest{" +
                "_username='" + _username + '\'' +
                ", _password='" + _password + '\'' +
                ", _verify='" + _verify + '\'' +
                ", _flag='" + _flag + '\'' +
                '}';
    }
}
