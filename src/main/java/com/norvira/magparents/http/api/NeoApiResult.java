/*
 * A generic envelope that every NeoApi call returns. Status alone decides isSuccess. toString
 * prints Status and ErrorCode, adds Data only when it is non-null, and never includes Message.
 */
package com.norvira.magparents.http.api;

/**
 * 与服务器通信最外层的封装实体类，<br/>
 * 封装了与服务器通讯的response status等<br>
 * 可以使用{@link com.norvira.magparents.http.retrofit.NeoGsonConverterFactory}自己决定请求的实体类
 */
public class NeoApiResult<T> {

    public boolean Status;
    public int ErrorCode;
    public String Message;
    public T Data;

    public boolean isSuccess() {
        return Status;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Status=" + Status + " ErrorCode=" + ErrorCode);
        if (Data != null) {
            sb.append(" Data:" + Data.toString());
        }
        return sb.toString();
    }
}
