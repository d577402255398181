/*
 * Request holder of six public Strings that Gson writes under matching underscore-prefixed keys.
 * Callers fill the fields directly because no constructor is declared. Any field left unset stays
 * null, and Gson's default settings leave it out of the JSON.
 */
package com.norvira.magparents.bean.request;

import com.google.gson.annotations.SerializedName;

public class SetRemarkRequest {
    /**
     * _username                        手机端账号
     * _access_token                    访问令牌
     * _did                             设备标识
     * _magnifiereasemobid              需改备注的磁眼用户环信id
     * _magnifierid                     需改备注的磁眼用户磁眼爱号
     * _remark                          用户备注信息
     */
    @SerializedName("_username")
    public String _username;
    @SerializedName("_access_token")
    public String _access_token;
    @SerializedName("_did")
    public String _did;
    @SerializedName("_magnifiereasemobid")
    public String _magnifiereasemobid;
    @SerializedName("_magnifierid")
    public String _magnifierid;
    @SerializedName("_remark")
    public String _remark;

    /**
     * Builds a one-line dump of all six fields in declaration order, each in single quotes. An
     * unset field therefore prints as 'null' and looks the same as the literal text null.
     */
    @Override
    public String toString() {
        return "SetRemarkRequest{" +
                "_username='" + _username + '\'' +
                ", _access_token='" + _access_token + '\'' +
                ", _did='" + _did + '\'' +
                ", _magnifiereasemobid='" + _magnifiereasemobid + '\'' +
                ", _magnifierid='" + _magnifierid + '\'' +
                ", _remark='" + _remark + '\'' +
                '}';
    }

}
