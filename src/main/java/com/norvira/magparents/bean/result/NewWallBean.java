/*
 * Serializable holder of four public Strings, with the same fields as the nested entry of the
 * last-wall result. Its toString quotes each field.
 */
package com.norvira.magparents.bean.result;

import java.io.Serializable;

public class NewWallBean  implements Serializable {
    private static final long serialVersionUID = -8669419573678353398L;

    public String fileName;
    public String fileSize;
    public String createTime;
    public String accessUrl;

    /**
     * Quotes every field, so a null value appears as 'null'.
     */
    @Override
    public String toString() {
        return "NewWallBean{" +
                "fileName='" + fileName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", createTime='" + createTime + '\'' +
                ", accessUrl='" + accessUrl + '\'' +
                '}';
    }
}
