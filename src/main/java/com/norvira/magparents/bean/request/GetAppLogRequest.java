/*
 * Mutable holder of five Strings plus two long bounds, _begin and _end, which default to 0 when
 * unset.
 */
package com.norvira.magparents.bean.request;

public class GetAppLogRequest {
    public String _access_token;
    public String _did;
    public String _username;
    public String _bundleid;
    public long _begin;
    public long _end;
    public String _language;
}
