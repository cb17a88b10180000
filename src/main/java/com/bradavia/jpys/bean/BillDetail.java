/*
 * One line of statement detail, read-only from outside and filled reflectively.
 */
package com.bradavia.jpys.bean;

/**
 * 对账单明细
 */
public class BillDetail {

    private String itemName;
    private String itemSize;
    private String unitNo;
    private double validPrice;
    private double realQty;
    /**
     * Taken as given: nothing here checks that subAmt equals validPrice times realQty, e.g. 2.5 ×
     * 4 = 10.
     */
    private double subAmt;
    private String arrearsImgName; //欠款凭证图片

    public String getItemName() {
        return itemName;
    }

    public String getItemSize() {
        return itemSize;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public double getValidPrice() {
        return validPrice;
    }

    public double getRealQty() {
        return realQty;
    }

    public double getSubAmt() {
        return subAmt;
    }

    public String getArrearsImgName() {
        return arrearsImgName;
    }
}
