/*
 * Mutable holder of five public String fields, with no constructor, annotations or behaviour.
 */
package com.norvira.magparents.bean.request;

public class PushInformationRequest {
    public String _username;
    public String _access_token;
    public String _magnifierid;
    public String _os;
    public String _magnifiereasemobid;
}
