/*
 * Read-only, Serializable summary of one return sheet, with quantity and amount stored as doubles.
 */
package com.bradavia.jpys.bean;

import java.io.Serializable;

/**
 * 退货单
 */
public class ReturnOrderList implements Serializable {

    private String sheetNo;
    private String createDate; //yyyy-MM-dd HH:mm:ss
    private double sheetQty;
    private double sheetAmt;
    private String operType; //2 保存 3 已提交申请 4 打回 5 同意 6 已指配司机 7 回收中 8 完成 9 取消

    public String getSheetNo() {
        return sheetNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public double getSheetQty() {
        return sheetQty;
    }

    public double getSheetAmt() {
        return sheetAmt;
    }

    /**
     * A String code, so test it with equals, for example "9".equals(getOperType()), which also
     * gives false for null.
     */
    public String getOperType() {
        return operType;
    }
}
