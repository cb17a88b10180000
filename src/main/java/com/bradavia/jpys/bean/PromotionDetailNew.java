/*
 * One tier of a promotion; sheetType holds one of the documented codes, and the other fields carry
 * the tier's threshold, price, amount, gift groups and item list. Setters let code build or copy
 * tiers, and Serializable lets a whole tier be written into an Intent or Bundle.
 */
package com.bradavia.jpys.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 促销明细（一档）
 */
public class PromotionDetailNew implements Serializable {

    private String sheetType; //促销类型 BF/SZ/BG/BGPP/BGCLS/ZK/SD/FS/MS/MJ/MQ
    private String filterType;
    private String bgType; //1:每满
    private String explain;
    private String endDate;
    private String zkText;
    private double price;
    /**
     * The threshold, price and amount are doubles, so exact equality tests on them can fail after
     * rounding.
     */
    private double reachVal;
    private double subMoney;
    /**
     * Serializing this tier also serializes every BGGoods in the list, which throws at runtime
     * unless that type is Serializable too.
     */
    private List<BGGoods> giftGoodsPromotion; //赠品组
    private String itemNos; //单品促销的商品编号，逗号隔开

    public String getSheetType() {
        return sheetType;
    }

    public void setSheetType(String sheetType) {
        this.sheetType = sheetType;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getBgType() {
        return bgType;
    }

    public void setBgType(String bgType) {
        this.bgType = bgType;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getZkText() {
        return zkText;
    }

    public void setZkText(String zkText) {
        this.zkText = zkText;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getReachVal() {
        return reachVal;
    }

    public void setReachVal(double reachVal) {
        this.reachVal = reachVal;
    }

    public double getSubMoney() {
        return subMoney;
    }

    public void setSubMoney(double subMoney) {
        this.subMoney = subMoney;
    }

    public List<BGGoods> getGiftGoodsPromotion() {
        return giftGoodsPromotion;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * this tier.
     */
    public void setGiftGoodsPromotion(List<BGGoods> giftGoodsPromotion) {
        this.giftGoodsPromotion = giftGoodsPromotion;
    }

    public String getItemNos() {
        return itemNos;
    }

    /**
     * Holds the raw comma-separated list; to test one item, split on commas and compare whole
     * entries, since a substring check would find "12" inside "123".
     */
    public void setItemNos(String itemNos) {
        this.itemNos = itemNos;
    }
}
