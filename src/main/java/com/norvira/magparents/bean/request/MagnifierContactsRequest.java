/*
 * Mutable holder of three public String fields, with no constructor or mapping annotations.
 */
package com.norvira.magparents.bean.request;

/**
 * 获取磁眼通讯录Bean
 */
public class MagnifierContactsRequest {
    public String _username;
    public String _easemobid;
    public String _magnifiereasemobid;
}
