/*
 * Holds a server response that pairs the account's own identity (EasemobId, Password, NickName,
 * avatarUrl) with a list of contact entries, each a DataBean. Gson fills the public fields by
 * matching the exact, case-sensitive JSON keys in each @SerializedName. Both classes implement
 * Serializable with fixed serialVersionUIDs, and DataBean's constructors let code build contact
 * entries by hand from differing subsets of fields.
 */
package com.norvira.magparents.bean.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PullEasemobContactsBean implements Serializable {

    private static final long serialVersionUID = -4094458750050082536L;
    @SerializedName("EasemobId")
    public String EasemobId;
    @SerializedName("Password")
    public String Password;
    @SerializedName("NickName")
    public String NickName;
    /**
     * The key here is lowercase "avatarUrl", while UserBean reads "AvatarUrl"; the two responses
     * are not interchangeable.
     */
    @SerializedName("avatarUrl")
    public String avatarUrl;
    /**
     * Stays null, not empty, when the response has no "data" key, so callers must check before
     * iterating.
     */
    @SerializedName("data")
    public List<DataBean> data;

    /**
     * Prints every field, Password included, and the list through each DataBean's own toString.
     */
    @Override
    public String toString() {
        return "PullEasemobContactsBean{" +
                "EasemobId='" + EasemobId + '\'' +
                ", Password='" + Password + '\'' +
                ", NickName='" + NickName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 7816578858775503628L;
        @SerializedName("EasemobId")
        public String EasemobId;
        @SerializedName("NickName")
        public String NickName;
        @SerializedName("avatarUrl")
        public String avatarUrl;
        @SerializedName("did")
        public String did;
        @SerializedName("flag")
        public String flag;
        @SerializedName("Relation")
        public String Relation;
        /**
         * A primitive, so a missing "Sex" key leaves 0 rather than null; UserBean keeps Sex as a
         * String instead.
         */
        @SerializedName("Sex")
        public int Sex;
        @SerializedName("Birthday")
        public long Birthday;
        @SerializedName("time")
        public long time;
        @SerializedName("extUserName")
        public String extUserName;


        /**
         * Lets Gson, or code, create an entry with every field at its default: null strings and
         * zero numbers.
         */
        public DataBean() {
        }

        /**
         * Sets five fields only; Relation, extUserName stay null and Sex, Birthday, time stay 0.
         */
        public DataBean(String easemobId, String nickName, String avatarUrl, String did, String flag) {
            this.EasemobId = easemobId;
            this.NickName = nickName;
            this.avatarUrl = avatarUrl;
            this.did = did;
            this.flag = flag;
        }

        /**
         * Sets eight fields but not flag or time, which stay null and 0.
         */
        public DataBean(String easemobId, String nickName, String avatarUrl, String did, String relation, int sex, long birthday, String extUserName) {
            this.EasemobId = easemobId;
            this.NickName = nickName;
            this.avatarUrl = avatarUrl;
            this.did = did;
            this.Relation = relation;
            this.Sex = sex;
            this.Birthday = birthday;
            this.extUserName = extUserName;
        }

        /**
         * Sets all ten fields; argument order is flag before relation and time between birthday
         * and extUserName.
         */
        public DataBean(String easemobId, String nickName, String avatarUrl, String did, String flag, String relation, int sex, long birthday, long time, String extUserName) {
            EasemobId = easemobId;
            NickName = nickName;
            this.avatarUrl = avatarUrl;
            this.did = did;
            this.flag = flag;
            Relation = relation;
            Sex = sex;
            Birthday = birthday;
            this.time = time;
            this.extUserName = extUserName;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "EasemobId='" + EasemobId + '\'' +
                    ", NickName='" + NickName + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", did='" + did + '\'' +
                    ", flag='" + flag + '\'' +
                    ", Relation='" + Relation + '\'' +
                    ", Sex=" + Sex +
                    ", Birthday=" + Birthday +
                    ", time=" + time +
                    ", extUserName='" + extUserName + '\'' +
                    '}';
        }
    }
}
