/*
 * Holds a login response: the same three tokens as RegisterBean plus profile fields and the
 * EasemobId and Password pair. Gson maps each field from the capitalized key in its
 * @SerializedName.
 */
package com.norvira.magparents.bean.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBean implements Serializable {

    private static final long serialVersionUID = -3853263388686757401L;
    @SerializedName("Access_token")
    public String Access_token;
    @SerializedName("Expire_time")
    public String Expire_time;
    @SerializedName("Refresh_token")
    public String Refresh_token;
    /**
     * A String here, unlike the int Sex in PullEasemobContactsBean.DataBean, so the two cannot be
     * assigned directly.
     */
    @SerializedName("Sex")
    public String Sex;
    @SerializedName("NickName")
    public String NickName;
    @SerializedName("AvatarUrl")
    public String AvatarUrl;
    @SerializedName("EasemobId")
    public String EasemobId;
    @SerializedName("Password")
    public String Password;

    /**
     * Prints every field, tokens and Password included.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "Access_token='" + Access_token + '\'' +
                ", Expire_time='" + Expire_time + '\'' +
                ", Refresh_token='" + Refresh_token + '\'' +
                ", Sex='" + Sex + '\'' +
                ", NickName='" + NickName + '\'' +
                ", AvatarUrl='" + AvatarUrl + '\'' +
                ", EasemobId='" + EasemobId + '\'' +
                ", Password='" + Password + '\'' +
                '}';
    }
}
