/*
 * Mutable holder of three public String fields that callers set directly.
 */
package com.norvira.magparents.bean.request;

public class DeleteFriendRequest {
    public String _username;
    public String _access_token;
    public String _magnifiereasemobid;
}
