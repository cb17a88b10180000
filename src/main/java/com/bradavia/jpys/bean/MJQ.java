/*
 * Read-only promotion record that gives callers its identifiers, a discount amount and its
 * threshold values as stored.
 */
package com.bradavia.jpys.bean;

/**
 * 满减（MJ）/ 满券（MQ）促销
 */
public class MJQ {

    private String promotionSheetNo;
    private String promotionId;
    private String promotionItemNo;
    private double bonousAmt; //优惠金额
    /**
     * This and the two order values below are Strings, so parse them before comparing them with
     * bonousAmt or any price.
     */
    private String reachVal;
    private String orderAmt;
    private String orderQty;
    private String onlinePayFlag; //1:仅限在线支付

    public String getPromotionSheetNo() {
        return promotionSheetNo;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public String getPromotionItemNo() {
        return promotionItemNo;
    }

    public double getBonousAmt() {
        return bonousAmt;
    }

    public String getReachVal() {
        return reachVal;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getOrderQty() {
        return orderQty;
    }

    /**
     * Test with "1".equals(getOnlinePayFlag()), which returns false for null instead of throwing.
     */
    public String getOnlinePayFlag() {
        return onlinePayFlag;
    }
}
