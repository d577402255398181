/*
 * Serializable holder of four Strings that the constructor fills in order: username, token, did,
 * easemobid. All four share the type String, so swapped arguments at a call site still compile.
 */
package com.norvira.magparents.bean.request;

import java.io.Serializable;

public class CheckLoginState implements Serializable {
    public String _username;
    public String _access_token;
    public String _did;
    public String _easemobid;

    public CheckLoginState(String _username, String _access_token, String _did, String _easemobid) {
        this._username = _username;
        this._access_token = _access_token;
        this._did = _did;
        this._easemobid = _easemobid;
    }
}
