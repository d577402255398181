/*
 * Holds four Strings that Gson writes under underscore-prefixed keys. Its fields and key names
 * match the topic fetch request exactly.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

public class FetchMessageRequest {
    @SerializedName("_username")
    public String _username;
    @SerializedName("_did")
    public String _did;
    @SerializedName("_access_token")
    public String _access_token;
    @SerializedName("_product")
    public String _product;

    /**
     * Lists every field in declaration order; a null field shows as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "FetchMessageRequest{" +
                "_username='" + _username + '\'' +
                ", _did='" + _did + '\'' +
                ", _access_token='" + _access_token + '\'' +
                ", _product='" + _product + '\'' +
                '}';
    }
}
