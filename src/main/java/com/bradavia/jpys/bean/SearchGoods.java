/*
 * One group of search results: either the common-delivery goods or one supplier's goods, with a
 * name and picture that apply to the whole group. Setters let the code that groups results build
 * each section.
 */
package com.bradavia.jpys.bean;

import java.util.List;

/**
 * 搜索结果的一组商品（统配商品或一个供应商的商品）
 */
public class SearchGoods {

    private int isSupplier; //0:统配 1:供应商
    private String supcustName;
    private String picUrl;
    private List<Goods> goodsList;

    public int getIsSupplier() {
        return isSupplier;
    }

    public void setIsSupplier(int isSupplier) {
        this.isSupplier = isSupplier;
    }

    public String getSupcustName() {
        return supcustName;
    }

    public void setSupcustName(String supcustName) {
        this.supcustName = supcustName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns the stored list itself, so any changes the caller makes alter this group.
     */
    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }
}
