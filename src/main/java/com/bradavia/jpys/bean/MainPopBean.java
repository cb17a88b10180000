/*
 * Content of one home-screen popup, which carries either a coupon, with batch, amounts, type and
 * end date, or a notice, with content; title serves both cases.
 */
package com.bradavia.jpys.bean;

/**
 * 首页弹窗内容（优惠券或公告）
 */
public class MainPopBean {

    private String batchNo; //优惠券批次
    private String title; //优惠券名称或公告标题
    private String content; //公告内容
    private String couponsType; //03:按件数
    private double limitAmt; //满足金额（按件数时为件数）
    private double subAmt; //优惠金额
    private String endDate;

    public String getBatchNo() {
        return batchNo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCouponsType() {
        return couponsType;
    }

    /**
     * Read this together with getCouponsType: under "03" a value of 3.0 means three items,
     * otherwise it means an amount of 3.0.
     */
    public double getLimitAmt() {
        return limitAmt;
    }

    public double getSubAmt() {
        return subAmt;
    }

    public String getEndDate() {
        return endDate;
    }
}
