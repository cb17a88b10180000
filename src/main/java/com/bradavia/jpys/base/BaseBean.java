/*
 * Common server reply. Only getters exist, so values are set reflectively, and data is an untyped
 * Object that callers must convert themselves.
 */
package com.bradavia.jpys.base;

/**
 * 服务器的统一返回：code 为 0 表示成功，msg 为提示，data 为数据。
 */
public class BaseBean {

    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
