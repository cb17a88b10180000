/*
 * Goods that can be redeemed for points, exposed through getters only, so values arrive by
 * reflection and callers can't change them.
 */
package com.bradavia.jpys.bean;

/**
 * 积分兑换的商品
 */
public class IntegralGoods {

    private String itemNo;
    private String itemName;
    private String itemSize;
    private String unit;
    private String picUrl; //图片名，多张用逗号隔开
    /**
     * A whole number of points, so a fractional cost can't be expressed.
     */
    private int integral; //所需积分

    public String getItemNo() {
        return itemNo;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemSize() {
        return itemSize;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Split on commas to get single images; a value with one image has no comma and yields one
     * element.
     */
    public String getPicUrl() {
        return picUrl;
    }

    public int getIntegral() {
        return integral;
    }
}
