/*
 * Parcelable value with two Strings and a long, so it can pass through Android Intents and
 * Bundles. writeToParcel and the protected Parcel constructor must handle the fields in the same
 * order. The platform rebuilds instances through CREATOR.
 */
package com.norvira.magparents.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfoBean implements Parcelable {
    private String appname;
    private String apkname;
    private long usedtime;

    /**
     * Leaves both Strings null and usedtime at 0 until the setters run.
     */
    public AppInfoBean() {
    }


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

    public long getUsedtime() {
        return usedtime;
    }

    public void setUsedtime(long usedtime) {
        this.usedtime = usedtime;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order appname, apkname, usedtime, matching the Parcel constructor. Reordering
     * either side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appname);
        dest.writeString(this.apkname);
        dest.writeLong(this.usedtime);
    }

    /**
     * Reads back in the exact order writeToParcel wrote. A mismatch would read the long's bytes as
     * a String or the reverse.
     */
    protected AppInfoBean(Parcel in) {
        this.appname = in.readString();
        this.apkname = in.readString();
        this.usedtime = in.readLong();
    }

    /**
     * Lets the platform rebuild single instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<AppInfoBean> CREATOR = new Parcelable.Creator<AppInfoBean>() {
        @Override
        public AppInfoBean createFromParcel(Parcel source) {
            return new AppInfoBean(source);
        }

        @Override
        public AppInfoBean[] newArray(int size) {
            return new AppInfoBean[size];
        }
    };
}
