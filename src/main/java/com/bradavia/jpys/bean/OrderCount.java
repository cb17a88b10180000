/*
 * Two badge counts; each int stays 0 when the source leaves it out.
 */
package com.bradavia.jpys.bean;

/**
 * 订单数量
 */
public class OrderCount {

    private int unpay; //待付款
    private int unreceive; //待收货

    public int getUnpay() {
        return unpay;
    }

    public int getUnreceive() {
        return unreceive;
    }
}
