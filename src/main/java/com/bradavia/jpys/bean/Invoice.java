/*
 * Saved invoice header, read through getters only; id is a String, so compare ids with equals, not
 * ==.
 */
package com.bradavia.jpys.bean;

/**
 * 发票抬头
 */
public class Invoice {

    private String id;
    private String taxpayer; //发票抬头
    private String taxNumber; //税号

    public String getId() {
        return id;
    }

    public String getTaxpayer() {
        return taxpayer;
    }

    public String getTaxNumber() {
        return taxNumber;
    }
}
