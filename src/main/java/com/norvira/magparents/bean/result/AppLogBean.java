/*
 * Parcelable pair of a long timestamp and a String, with package-private fields and public
 * accessors. writeToParcel and the protected Parcel constructor must agree on field order.
 */
package com.norvira.magparents.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

public class AppLogBean implements Parcelable {
    /**
     * Package-private, so classes in the same package can read or set these fields without the
     * accessors.
     */
    long timestamp;
    String achievement;

    public AppLogBean() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The long goes first, then the String; the Parcel constructor reads them in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeString(this.achievement);
    }

    /**
     * Reversing these two reads would mix up the long and String data written by writeToParcel.
     */
    protected AppLogBean(Parcel in) {
        this.timestamp = in.readLong();
        this.achievement = in.readString();
    }

    /**
     * Platform hook that rebuilds instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AppLogBean> CREATOR = new Parcelable.Creator<AppLogBean>() {
        @Override
        public AppLogBean createFromParcel(Parcel source) {
            return new AppLogBean(source);
        }

        @Override
        public AppLogBean[] newArray(int size) {
            return new AppLogBean[size];
        }
    };
}
