/*
 * Read-only store message; createTime is a raw String, so sorting or formatting by time needs
 * parsing first.
 */
package com.bradavia.jpys.bean;

/**
 * 门店消息
 */
public class Notice {

    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
