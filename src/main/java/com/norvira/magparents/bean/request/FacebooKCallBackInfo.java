/*
 * Serializable request holder for three Strings that Gson maps by @SerializedName. The constructor
 * sets them once, and getter/setter pairs allow later reads and changes.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FacebooKCallBackInfo implements Serializable {
    @SerializedName("_input_token")
    private String _input_token;//facebook access_token
    @SerializedName("_did")
    private String _did;
    @SerializedName("_showName")
    private String _showName;

    /**
     * Stores the arguments in declared order. A null argument leaves that field null, and Gson
     * leaves null fields out of its output by default.
     */
    public FacebooKCallBackInfo(String _input_token, String _did, String _showName) {
        this._input_token = _input_token;
        this._did = _did;
        this._showName = _showName;
    }

    /**
     * Wraps each field in single quotes, so a null field prints as 'null' and looks the same as
     * the literal text null.
     */
    @Override
    public String toString() {
        return "FacebooKCallBackInfo{" +
                "_input_token='" + _input_token + '\'' +
                ", _did='" + _did + '\'' +
                ", _showName='" + _showName + '\'' +
                '}';
    }

    public String get_input_token() {
        return _input_token;
    }

    public void set_input_token(String _input_token) {
        this._input_token = _input_token;
    }

    public String get_did() {
        return _did;
    }

    public void set_did(String _did) {
        this._did = _did;
    }

    public String get_showName() {
        return _showName;
    }

    public void set_showName(String _showName) {
        this._showName = _showName;
    }
}
