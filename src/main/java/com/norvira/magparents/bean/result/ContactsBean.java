/*
 * Parcelable result holding an id, a password and a list of nested DataBean entries, each itself
 * Parcelable with six fields. Writing goes EasemobId, Password, then the list through writeList,
 * which hands each entry to its own writeToParcel. The protected constructor reads in the same
 * order, and readList finds DataBean.CREATOR through the class loader it receives. Both levels
 * must keep their read and write orders identical.
 */
package com.norvira.magparents.bean.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类为请求通讯录的返回的数据bean
 */

public class ContactsBean implements Parcelable {
    /**
     * Prints the list through the list's own toString. DataBean does not override toString, so
     * each entry shows as its class name and hash.
     */
    @Override
    public String toString() {
        return "ContactsBean{" +
                "EasemobId='" + EasemobId + '\'' +
                ", Password='" + Password + '\'' +
                ", data=" + data +
                '}';
    }

    private String EasemobId;
    private String Password;
    private List<DataBean> data;

    /**
     * Must read fields in the order writeToParcel wrote them: EasemobId, Password, then the list.
     */
    protected ContactsBean(Parcel in) {
        this.EasemobId = in.readString();
        this.Password = in.readString();
        // readList adds into an existing list, so one is created first; passing a null list would
        // fail.
        this.data = new ArrayList<DataBean>();
        // The DataBean class loader lets readList locate DataBean.CREATOR for each element that
        // writeList wrote.
        in.readList( this.data, DataBean.class.getClassLoader());
    }

    /**
     * Platform hook that rebuilds ContactsBean instances and arrays from a Parcel.
     */
    public static final Creator<ContactsBean> CREATOR = new Creator<ContactsBean>() {
        @Override
        public ContactsBean createFromParcel(Parcel source) {
            return new ContactsBean(source);
        }

        @Override
        public ContactsBean[] newArray(int size) {
            return new ContactsBean[size];
        }
    };

    public String getEasemobId() {
        return EasemobId;
    }

    public void setEasemobId(String EasemobId) {
        this.EasemobId = EasemobId;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this bean. It is null on a
     * bean made with the no-arg constructor until setData runs.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Nested contact entry with five Strings and an int flag. It is static, so it can be created
     * and parcelled without an outer ContactsBean.
     */
    public static class DataBean implements Parcelable {
        private String EasemobId;
        private String NickName;
        private String avatarUrl;
        private String os;
        private int flag;
        private String did;

        /**
         * Reads the six fields in the exact order writeToParcel writes them; flag is the only int,
         * read between os and did.
         */
        protected DataBean(Parcel in) {
            this.EasemobId = in.readString();
            this.NickName = in.readString();
            this.avatarUrl = in.readString();
            this.os = in.readString();
            this.flag = in.readInt();
            this.did = in.readString();
        }

        /**
         * Used by readList and the platform to rebuild entries and arrays of entries.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * Leaves every String null and flag at 0.
         */
        public DataBean() {
        }

        public String getEasemobId() {
            return EasemobId;
        }

        public void setEasemobId(String EasemobId) {
            this.EasemobId = EasemobId;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        /**
         * Returns 0: no file descriptors are parcelled.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order EasemobId, NickName, avatarUrl, os, flag, did must stay in step with the
         * Parcel constructor above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.EasemobId);
            dest.writeString(this.NickName);
            dest.writeString(this.avatarUrl);
            dest.writeString(this.os);
            dest.writeInt(this.flag);
            dest.writeString(this.did);
        }
    }

    /**
     * Leaves data null. After a parcel round trip, the Parcel constructor yields an empty list
     * instead, since it always creates one before calling readList.
     */
    public ContactsBean() {
    }


    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two Strings go first, in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.EasemobId);
        dest.writeString(this.Password);
        // The list goes last, and writeList writes each DataBean through its Parcelable methods.
        dest.writeList(this.data);
    }
}
