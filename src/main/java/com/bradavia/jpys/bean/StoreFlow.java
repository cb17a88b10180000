/*
 * Read-only entry of a stored-value or credit history.
 */
package com.bradavia.jpys.bean;

/**
 * 储值 / 授信流水
 */
public class StoreFlow {

    private String sheetNo;
    private String memo;
    private String createDate;
    /**
     * Both amounts are doubles, so totals summed over many entries can pick up floating-point
     * error; round them before display.
     */
    private double busiAmt;
    private double busiFrozenAmt;

    public String getSheetNo() {
        return sheetNo;
    }

    public String getMemo() {
        return memo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public double getBusiAmt() {
        return busiAmt;
    }

    public double getBusiFrozenAmt() {
        return busiFrozenAmt;
    }
}
