/*
 * Groups cart goods under one ordering source, or under one promotion group of that source,
 * together with the source's start price and two other amounts. The full constructor copies the
 * source fields. curFirstData, goodsList and later changes to normal and curPromotionNo go through
 * setters. isTP is the only derived value and reads sourceType.
 */
package com.bradavia.jpys.bean;

import java.util.List;

/**
 * 购物车中一个下单主体（或其中一个促销分组）的商品
 */
public class CartGoods {

    private boolean recommend;
    private String sourceNo;
    private String branchNo;
    private String sourceName;
    private String sourceType; //0:统配
    private String curPromotionNo;
    private boolean normal;
    private double startPrice; //最低起送金额
    private double normalTemperature;
    private double refrigeration;
    private boolean curFirstData; //是否该下单主体的第一组
    private List<Goods> goodsList;

    /**
     * Leaves every field null, false or 0.0.
     */
    public CartGoods() {
    }

    /**
     * curFirstData and goodsList are not parameters, so they start as false and null until their
     * setters run.
     */
    public CartGoods(boolean isRecommend, String sourceNo, String branchNo, String sourceName, String sourceType,
                     String curPromotionNo, boolean isNormal, double startPrice, double normalTemperature, double refrigeration) {
        this.recommend = isRecommend;
        this.sourceNo = sourceNo;
        this.branchNo = branchNo;
        this.sourceName = sourceName;
        this.sourceType = sourceType;
        this.curPromotionNo = curPromotionNo;
        this.normal = isNormal;
        this.startPrice = startPrice;
        this.normalTemperature = normalTemperature;
        this.refrigeration = refrigeration;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public String getSourceNo() {
        return sourceNo;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * 特批单（统配商品）：sourceType 为 "0"
     */
    public boolean isTP() {
        // Literal-first equals: "0" gives true, while "1" or a null sourceType gives false without
        // an exception.
        return "0".equals(sourceType);
    }

    public String getCurPromotionNo() {
        return curPromotionNo;
    }

    public void setCurPromotionNo(String curPromotionNo) {
        this.curPromotionNo = curPromotionNo;
    }

    public boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public double getNormalTemperature() {
        return normalTemperature;
    }

    public double getRefrigeration() {
        return refrigeration;
    }

    public boolean isCurFirstData() {
        return curFirstData;
    }

    public void setCurFirstData(boolean curFirstData) {
        // Nothing here enforces that only one group per source has this set.
        this.curFirstData = curFirstData;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        // Keeps the caller's list itself, so later changes to that list show here.
        this.goodsList = goodsList;
    }
}
