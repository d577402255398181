/*
 * Holds a single public String, _did, and nothing else.
 */
package com.norvira.magparents.bean.request;

/**
 * 获取通讯录信息请求
 */
public class GetContactsRequest {
    public String _did;
}
