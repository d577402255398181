/*
 * Holds three Strings that Gson maps to JSON keys and that only the constructor sets. _daynum is a
 * String, so a day count travels as quoted text.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

public class LastWallRequest {
    @SerializedName("_username")
    public String _username;
    @SerializedName("_did")
    public String _did;
    @SerializedName("_daynum")
    public String _daynum;

    /**
     * Arguments map by position to username, did and daynum.
     */
    public LastWallRequest(String _username, String _did, String _daynum) {
        this._username = _username;
        this._did = _did;
        this._daynum = _daynum;
    }

    /**
     * Quotes each field, so null values print as 'null'.
     */
    @Override
    public String toString() {
        return "LastWallRequest{" +
                "_username='" + _username + '\'' +
                ", _did='" + _did + '\'' +
                ", _daynum='" + _daynum + '\'' +
                '}';
    }
}
