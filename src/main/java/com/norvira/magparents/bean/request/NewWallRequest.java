/*
 * Serializable request holding three Strings that the constructor sets and Gson maps by
 * @SerializedName. _count is typed String, so callers must turn a numeric count into text before
 * building it.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewWallRequest implements Serializable {
    private static final long serialVersionUID = -1412478853075747106L;
    @SerializedName("_username")
    public String _username;
    @SerializedName("_did")
    public String _did;
    @SerializedName("_count")
    public String _count;

    /**
     * Arguments map by position to username, did, count.
     */
    public NewWallRequest(String _username, String _did, String _count) {
        this._username = _username;
        this._did = _did;
        this._count = _count;
    }

    /**
     * Prints each field inside quotes, so a null field appears as 'null'.
     */
    @Override
    public String toString() {
        return "NewWallRequest{" +
                "_username='" + _username + '\'' +
                ", _did='" + _did + '\'' +
                ", _count='" + _count + '\'' +
                '}';
    }
}
