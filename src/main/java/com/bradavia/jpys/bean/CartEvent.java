/*
 * Immutable event whose type string subscribers branch on.
 */
package com.bradavia.jpys.bean;

/**
 * 购物车刷新事件（EventBus）
 */
public class CartEvent {

    private String type;

    public CartEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
