/*
 * One statement entry. It is Serializable, so it can be put into an Intent or Bundle, and
 * read-only from outside.
 */
package com.bradavia.jpys.bean;

import java.io.Serializable;

/**
 * 对账单
 */
public class Bill implements Serializable {

    private String sheetNo;
    private double sheetAmt;
    private String workDate; //yyyy-MM-dd HH:mm:ss
    private String transNo; //单据类型
    /**
     * Both statuses are Strings, so test them with "1".equals(...), which also handles null.
     */
    private String payStatus; //1:已付款
    private String receiptStatus; //1:已回单

    public String getSheetNo() {
        return sheetNo;
    }

    public double getSheetAmt() {
        return sheetAmt;
    }

    public String getWorkDate() {
        return workDate;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getReceiptStatus() {
        return receiptStatus;
    }
}
