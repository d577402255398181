/*
 * Serializable result holder whose ten public fields Gson fills from the keys given in
 * @SerializedName, which mix capitalized and lower-case names. birthday and time are longs and sex
 * is an int, so a key missing from the JSON leaves them at 0.
 */
package com.norvira.magparents.bean.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatConversationBean implements Serializable {
    private static final long serialVersionUID = 4361756758876846772L;

    @SerializedName("ExtUserName")
    public String ExtUserName;

    @SerializedName("NickName")
    public String NickName;

    @SerializedName("Relation")
    public String Relation;

    @SerializedName("avatarUrl")
    public String avatarUrl;

    @SerializedName("birthday")
    public long birthday;

    @SerializedName("did")
    public String did;

    @SerializedName("EasemobId")
    public String EasemobId;

    @SerializedName("sex")
    public int sex;

    @SerializedName("time")
    public long time;

    @SerializedName("flag")
    public String flag;



}
