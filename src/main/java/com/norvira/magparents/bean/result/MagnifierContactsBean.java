/*
 * Serializable result holding a lastuser String and a list of DataBean entries with six String
 * fields each.
 */
package com.norvira.magparents.bean.result;

import java.io.Serializable;
import java.util.List;

/**
 * 磁眼通讯录列表Bean
 */

public class MagnifierContactsBean implements Serializable {
    private static final long serialVersionUID = -2102104033505706534L;

    /**
     * Public and not printed by toString, so logs never show it.
     */
    public String lastuser;

    /**
     * Prints only the list, leaving lastuser out; each entry uses DataBean.toString.
     */
    @Override
    public String toString() {
        return "MagnifierContactsBean{" +
                "data=" + data +
                '}';
    }

    public List<DataBean> data;

    /**
     * An inner, non-static class, so every instance holds a reference to an outer
     * MagnifierContactsBean. Java serialization of an entry therefore also writes that outer
     * object.
     */
    public class DataBean implements Serializable{
        private static final long serialVersionUID = -8917242017063925668L;
        public String EasemobId;

        public String NickName;

        public String avatarUrl;

        public String did;

        public String os;

        public String flag;


        /**
         * Lists all six entry fields in declaration order, quoting each.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "EasemobId='" + EasemobId + '\'' +
                    ", NickName='" + NickName + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", did='" + did + '\'' +
                    ", os='" + os + '\'' +
                    ", flag='" + flag + '\'' +
                    '}';
        }
    }
}
