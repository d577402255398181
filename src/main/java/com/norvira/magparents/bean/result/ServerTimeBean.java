/*
 * Holds the server's time as the raw string from JSON key "time", not parsed into a number or
 * date.
 */
package com.norvira.magparents.bean.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerTimeBean implements Serializable {

    private static final long serialVersionUID = 4963382970153530145L;
    @SerializedName("time")
    public String serverTime;

    @Override
    public String toString() {
        return "ServerTimeBean{" +
                "serverTime='" + serverTime + '\'' +
                '}';
    }
}
