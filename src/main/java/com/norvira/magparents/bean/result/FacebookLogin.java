/*
 * Result holder for a login response: a boolean status and a nested DataBean with tokens, profile
 * fields and credentials, each behind a getter and setter. No annotations are present, so a
 * name-based JSON mapper would use the capitalized field names as keys.
 */
package com.norvira.magparents.bean.result;

public class FacebookLogin {

    /**
     * Defaults to false until set.
     */
    private boolean Status;
    /**
     * Null until assigned, so callers of getData() must handle the case where no data is present.
     */
    private DataBean Data;

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean Status) {
        this.Status = Status;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static nested holder of ten private fields, each exposed by a plain getter and setter.
     */
    public static class DataBean {
        private String Access_token;
        /**
         * Stored as an int, so values above 2,147,483,647 do not fit, and 0 looks the same as an
         * unset value.
         */
        private int Expire_time;
        private String Refresh_token;
        /**
         * The int default of 0 looks the same as an unset value.
         */
        private int Sex;
        private String UserName;
        private String NickName;
        private String AvatarUrl;
        private String EasemobId;
        /**
         * Kept as a plain String alongside the tokens.
         */
        private String Password;

        public String getAccess_token() {
            return Access_token;
        }

        public void setAccess_token(String Access_token) {
            this.Access_token = Access_token;
        }

        public int getExpire_time() {
            return Expire_time;
        }

        public void setExpire_time(int Expire_time) {
            this.Expire_time = Expire_time;
        }

        public String getRefresh_token() {
            return Refresh_token;
        }

        public void setRefresh_token(String Refresh_token) {
            this.Refresh_token = Refresh_token;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int Sex) {
            this.Sex = Sex;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getAvatarUrl() {
            return AvatarUrl;
        }

        public void setAvatarUrl(String AvatarUrl) {
            this.AvatarUrl = AvatarUrl;
        }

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
         * Declared apart from the others and, unlike them, starts with a lower-case letter, so a
         * name-based JSON mapper would look for the key showName.
         */
        private String showName;

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }
    }
    
}
