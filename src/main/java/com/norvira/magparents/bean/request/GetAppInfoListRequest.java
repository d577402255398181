/*
 * Mutable holder of four public Strings, including _array, which is a single String rather than a
 * collection.
 */
package com.norvira.magparents.bean.request;

public class GetAppInfoListRequest {

    public String _username;
    public String _did;
    public String _access_token;
    public String _array;
}
