/*
 * Holds one friend entry as parsed by Gson, with an isSelected flag and its getter and setter for
 * selection state.
 */
package com.norvira.magparents.bean.result;

import com.google.gson.annotations.SerializedName;

public class QueryFriendBean {

    public String did;
    public String username;
    public int version;
    public String avatarurl;
    /**
     * The JSON key "alias" lands in Relation; every other field uses its own name as the key.
     */
    @SerializedName("alias")
    public String Relation;

    public String nickName;
    public String EasemobId;
    public String birthday;
    public String sex;
    public boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
