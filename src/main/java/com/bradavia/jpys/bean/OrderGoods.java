/*
 * Read-only goods line inside an Order or a return sheet. Every quantity, price and amount is kept
 * as a String, so callers must parse these before doing arithmetic.
 */
package com.bradavia.jpys.bean;

/**
 * 订单中的商品
 */
public class OrderGoods {

    private String itemNo;
    private String itemName;
    private String itemSize;
    private String itemType; //2:赠品
    private String measureFlag;
    private String deliveryUnit;
    private String imgName;
    private String yhQty; //要货数量（退货单中为退货数量）
    private String shippedQty; //送货数量
    private String price;
    private String validPrice;
    /**
     * Line total as supplied; this class never recomputes it from price and quantity.
     */
    private String subAmt;

    public String getItemNo() {
        return itemNo;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemSize() {
        return itemSize;
    }

    /**
     * Use "2".equals(getItemType()) to tell gift lines apart; this is false for null and doesn't
     * throw.
     */
    public String getItemType() {
        return itemType;
    }

    public String getMeasureFlag() {
        return measureFlag;
    }

    public String getDeliveryUnit() {
        return deliveryUnit;
    }

    public String getImgName() {
        return imgName;
    }

    public String getYhQty() {
        return yhQty;
    }

    public String getShippedQty() {
        return shippedQty;
    }

    public String getPrice() {
        return price;
    }

    public String getValidPrice() {
        return validPrice;
    }

    public String getSubAmt() {
        return subAmt;
    }
}
