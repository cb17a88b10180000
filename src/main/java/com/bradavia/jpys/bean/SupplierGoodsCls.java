/*
 * One goods category under a supplier; the no-argument constructor is for field-by-field filling,
 * and the four-argument one builds entries in code.
 */
package com.bradavia.jpys.bean;

/**
 * 供应商的商品类别
 */
public class SupplierGoodsCls {

    private String isDisPlay; //1:显示
    private String itemClsname;
    private String itemClsno;
    private String supcustNo;

    public SupplierGoodsCls() {
    }

    public SupplierGoodsCls(String isDisPlay, String itemClsname, String itemClsno, String supcustNo) {
        this.isDisPlay = isDisPlay;
        this.itemClsname = itemClsname;
        this.itemClsno = itemClsno;
        this.supcustNo = supcustNo;
    }

    /**
     * Test with "1".equals(getIsDisPlay()), which returns false for null instead of throwing.
     */
    public String getIsDisPlay() {
        return isDisPlay;
    }

    public String getItemClsname() {
        return itemClsname;
    }

    public String getItemClsno() {
        return itemClsno;
    }
}
