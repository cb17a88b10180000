/*
 * One buy-and-gift group of a promotion. It is read-only from outside and Serializable, so it can
 * be put into an Intent or Bundle.
 */
package com.bradavia.jpys.bean;

import java.io.Serializable;

/**
 * 买赠促销的赠品组
 */
public class BGGoods implements Serializable {

    private String id; //赠品组id
    private String sheetNo; //促销单号
    private String explain;
    /**
     * Dates stay strings; nothing here parses or checks them.
     */
    private String startDate;
    private String endDate;
    /**
     * buyQty is a double while giftQty and orderedQty are ints, so only the buy side can hold
     * fractions.
     */
    private double buyQty; //购买数量
    private int orderedQty;
    private String giftName;
    private String giftImgName;
    private String itemSize;
    private int giftQty; //赠送数量
    /**
     * Stays 0.0 unless set.
     */
    private double price;

    public String getId() {
        return id;
    }

    public String getSheetNo() {
        return sheetNo;
    }

    public String getExplain() {
        return explain;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public double getBuyQty() {
        return buyQty;
    }

    public int getOrderedQty() {
        return orderedQty;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImgName() {
        return giftImgName;
    }

    public String getItemSize() {
        return itemSize;
    }

    public int getGiftQty() {
        return giftQty;
    }

    public double getPrice() {
        return price;
    }
}
