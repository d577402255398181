/*
 * Serializable holder of two Strings that Gson fills from the AvatarUrl and UserName keys.
 * toString prints both quoted, so a missing one shows as 'null'.
 */
package com.norvira.magparents.bean.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MagnifierBriefInfo implements Serializable{
    private static final long serialVersionUID = -4897004009350327028L;
    @SerializedName("AvatarUrl")
    public String AvatarUrl;

    @SerializedName("UserName")
    public String UserName;

    @Override
    public String toString() {
        return "MagnifierBriefInfo{" +
                "AvatarUrl='" + AvatarUrl + '\'' +
                ", UserName='" + UserName + '\'' +
                '}';
    }
}
