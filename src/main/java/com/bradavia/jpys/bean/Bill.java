package com.bradavia.jpys.bean;

import java.io.Serializable;

/**
 * 对账单
 */
public class Bill implements Serializable {

    private String sheetNo;
    private double sheetAmt;
    private String workDate; //yyyy-MM-dd HH:mm:ss

    public String getSheetNo() {
        return sheetNo;
    }

    public double getSheetAmt() {
        return sheetAmt;
    }

    public String getWorkDate() {
        return workDate;
    }
}
