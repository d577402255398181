/*
 * Gson fills the four public fields from the JSON keys named in @SerializedName. toString prints
 * all of them, with missing values shown as null.
 */
package com.norvira.magparents.bean.result;

import com.google.gson.annotations.SerializedName;

/**
 * The child's profile as parentsassistant/setUserInfo returns it after saving.
 */
public class BabyInformationBean {
    @SerializedName("NickName")
    public String NickName;
    @SerializedName("Sex")
    public String Sex;
    @SerializedName("Birthday")
    public String Birthday;
    @SerializedName("AvatarUrl")
    public String AvatarUrl;

    @Override
    public String toString() {
        return "BabyInformationBean{NickName='" + NickName + "', Sex='" + Sex + "', Birthday='" + Birthday
                + "', AvatarUrl='" + AvatarUrl + "'}";
    }
}
