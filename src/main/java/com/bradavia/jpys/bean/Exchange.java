/*
 * One exchange coupon. It is Serializable, so it fits in an Intent or Bundle and in the exchange
 * list of Goods. batchNo, flowNo, price and exchangCount can be rewritten; the rest are read-only.
 */
package com.bradavia.jpys.bean;

import java.io.Serializable;

/**
 * 订货会兑换券
 */
public class Exchange implements Serializable {

    private String batchNo; //券批次
    private String flowNo; //券流水
    private String itemNo;
    private String itemName;
    /**
     * Only "2" is given a meaning; compare with equals.
     */
    private String specType; //2:全局兑换
    private String validStartDate;
    private String validEndDate;
    /**
     * couponsQnty and exchangCount are ints, and nothing here keeps exchangCount at or below
     * couponsQnty; for example, 3 and 5 are both accepted.
     */
    private int couponsQnty; //券数量
    private double price;
    private int exchangCount; //已兑换数量

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getItemNo() {
        return itemNo;
    }

    public String getItemName() {
        return itemName;
    }

    public String getSpecType() {
        return specType;
    }

    public String getValidStartDate() {
        return validStartDate;
    }

    public String getValidEndDate() {
        return validEndDate;
    }

    public int getCouponsQnty() {
        return couponsQnty;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Replaces the delivered price with no check.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public int getExchangCount() {
        return exchangCount;
    }

    public void setExchangCount(int exchangCount) {
        this.exchangCount = exchangCount;
    }
}
