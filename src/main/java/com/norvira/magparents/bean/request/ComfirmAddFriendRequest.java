/*
 * Mutable holder of five public String fields, with no constructor or annotations.
 */
package com.norvira.magparents.bean.request;

public class ComfirmAddFriendRequest {
    public String _username;
    public String _access_token;
    public String _phonedid;
    public String _os;
    public String _did;
}
