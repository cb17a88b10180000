/*
 * One label and value row for a goods detail list; both strings are fixed by the constructor and
 * afterwards only read, so a row can't be edited.
 */
package com.bradavia.jpys.bean;

/**
 * 商品详情页的一行属性
 */
public class GoodsDetailBean {

    private String titleText;
    private String value;

    public GoodsDetailBean(String titleText, String value) {
        this.titleText = titleText;
        this.value = value;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getValue() {
        return value;
    }
}
