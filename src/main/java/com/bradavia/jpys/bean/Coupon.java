/*
 * One coupon, filled from outside and read-only except for filterDatas.
 */
package com.bradavia.jpys.bean;

/**
 * 优惠券
 */
public class Coupon {

    private String couponsNo;
    private String couponsType; //03:按件数
    private String status; //2:可用
    private String startDate;
    private String endDate;
    /**
     * For type 03, limitAmt 5 means five pieces; for other types, the same 5 is an amount.
     */
    private double limitAmt; //满足金额（couponsType 为 03 时为件数）
    private double subAmt; //优惠金额
    /**
     * Kept as raw JSON text; callers parse it, and setFilterDatas can replace it.
     */
    private String filterDatas; //适用范围（JSON）

    public String getCouponsNo() {
        return couponsNo;
    }

    public String getCouponsType() {
        return couponsType;
    }

    public String getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public double getLimitAmt() {
        return limitAmt;
    }

    public double getSubAmt() {
        return subAmt;
    }

    public String getFilterDatas() {
        return filterDatas;
    }

    public void setFilterDatas(String filterDatas) {
        this.filterDatas = filterDatas;
    }
}
