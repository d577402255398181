/*
 * Result holder with a time String and a list of file entries that Gson fills via @SerializedName.
 * Every entry field, size included, is a String, so numbers arrive as text.
 */
package com.norvira.magparents.bean.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LastWallBean {

    @SerializedName("time")
    public String time;
    @SerializedName("data")
    public List<DataBean> data;

    /**
     * Static nested entry, so Gson can create it without an outer instance.
     */
    public static class DataBean {

        @SerializedName("fileName")
        public String fileName;
        @SerializedName("fileSize")
        public String fileSize;
        @SerializedName("createTime")
        public String createTime;
        @SerializedName("accessUrl")
        public String accessUrl;

        /**
         * Prints all four entry fields, each quoted.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "fileName='" + fileName + '\'' +
                    ", fileSize='" + fileSize + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", accessUrl='" + accessUrl + '\'' +
                    '}';
        }
    }
}
