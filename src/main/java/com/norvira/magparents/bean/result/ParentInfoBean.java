package com.norvira.magparents.bean.result;

import com.google.gson.annotations.SerializedName;

/**
 * The parent's profile as parentsassistant/setParentInfo returns it after saving.
 */
public class ParentInfoBean {
    @SerializedName("NickName")
    public String NickName;
    @SerializedName("AvatarUrl")
    public String AvatarUrl;

    @Override
    public String toString() {
        return "ParentInfoBean{NickName='" + NickName + "', AvatarUrl='" + AvatarUrl + "'}";
    }
}
