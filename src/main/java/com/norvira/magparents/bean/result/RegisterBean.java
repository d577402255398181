/*
 * Holds the three token strings of a register response, filled by Gson from keys of the same
 * names.
 */
package com.norvira.magparents.bean.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterBean implements Serializable {

    /**
     * Kept fixed so serialized instances still read back after fields are added.
     */
    private static final long serialVersionUID = -4599671551074113424L;
    @SerializedName("Access_token")
    public String Access_token;
    @SerializedName("Expire_time")
    public String Expire_time;
    @SerializedName("Refresh_token")
    public String Refresh_token;

    /**
     * Prints all three tokens in full.
     */
    @Override
    public String toString() {
        return "RegisterBean{" +
                "Access_token='" + Access_token + '\'' +
                ", Expire_time='" + Expire_time + '\'' +
                ", Refresh_token='" + Refresh_token + '\'' +
                '}';
    }
}
