/*
 * Brand filter option. Name and number are fixed by the constructor, and selected is the only
 * field that can change afterwards.
 */
package com.bradavia.jpys.bean;

/**
 * 品牌（品牌筛选用）
 */
public class Brand {

    private String brandName;
    private String brandNo;
    private boolean selected;

    public Brand(String brandName, String brandNo, boolean selected) {
        this.brandName = brandName;
        this.brandNo = brandNo;
        this.selected = selected;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandNo() {
        return brandNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Selection lives on the object, so every list holding this instance sees the change.
        this.selected = selected;
    }
}
