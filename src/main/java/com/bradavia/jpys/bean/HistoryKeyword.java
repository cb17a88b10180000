/*
 * LitePal model with one searched keyword per row, saved, queried and deleted through the methods
 * it inherits from DataSupport.
 */
package com.bradavia.jpys.bean;

import org.litepal.crud.DataSupport;

/**
 * 搜索历史
 */
public class HistoryKeyword extends DataSupport {

    private String historyKeyword;

    public String getHistoryKeyword() {
        return historyKeyword;
    }

    public void setHistoryKeyword(String historyKeyword) {
        this.historyKeyword = historyKeyword;
    }
}
