/*
 * Holds a statistics result: an int flag and a list of per-app SubDataBean entries. The outer
 * class is neither Parcelable nor Serializable, but each SubDataBean is Parcelable, so single
 * entries or the list can go through a Parcel. Parceling works only because the Parcel constructor
 * reads fields in exactly the order writeToParcel writes them: four strings, then four longs.
 */
package com.norvira.magparents.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StatisticInfoBean {

    private int flag;
    /**
     * Null until setSubData is called or a parser fills it.
     */
    private List<SubDataBean> subData;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<SubDataBean> getSubData() {
        return subData;
    }

    public void setSubData(List<SubDataBean> subData) {
        this.subData = subData;
    }

    public static class SubDataBean implements Parcelable {

        /**
         * Starts as "" so a new entry has a non-null name, while apkname, category and url start
         * as null.
         */
        private String appname = "";
        private String apkname;
        private String category;
        private String url;
        /**
         * The three counters default to 0; timestamp gets the same default implicitly.
         */
        private long totaltime = 0;
        private long timestamp;
        private long lefttime = 0;
        private long updatetimestamp = 0;

        public SubDataBean() {
        }

        /**
         * Reads appname, apkname, category, url, then totaltime, timestamp, lefttime,
         * updatetimestamp; swapping any two reads, or adding a field on one side only, shifts
         * every later value.
         */
        protected SubDataBean(Parcel in) {
            appname = in.readString();
            apkname = in.readString();
            category = in.readString();
            url = in.readString();
            totaltime = in.readLong();
            timestamp = in.readLong();
            lefttime = in.readLong();
            updatetimestamp = in.readLong();
        }

        /**
         * Android looks up this exact static field name to rebuild entries from a Parcel.
         */
        public static final Creator<SubDataBean> CREATOR = new Creator<SubDataBean>() {
            @Override
            public SubDataBean createFromParcel(Parcel in) {
                return new SubDataBean(in);
            }

            @Override
            public SubDataBean[] newArray(int size) {
                return new SubDataBean[size];
            }
        };

        public String getAppname() {
            return appname;
        }

        public void setAppname(String appname) {
            this.appname = appname;
        }

        public String getApkname() {
            return apkname;
        }

        public void setApkname(String apkname) {
            this.apkname = apkname;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getTotaltime() {
            return totaltime;
        }

        public void setTotaltime(long totaltime) {
            this.totaltime = totaltime;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getLefttime() {
            return lefttime;
        }

        public void setLefttime(long lefttime) {
            this.lefttime = lefttime;
        }

        public long getUpdatetimestamp() {
            return updatetimestamp;
        }

        public void setUpdatetimestamp(long updatetimestamp) {
            this.updatetimestamp = updatetimestamp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(appname);
            dest.writeString(apkname);
            dest.writeString(category);
            dest.writeString(url);
            dest.writeLong(totaltime);
            dest.writeLong(timestamp);
            dest.writeLong(lefttime);
            dest.writeLong(updatetimestamp);
        }
    }
}
