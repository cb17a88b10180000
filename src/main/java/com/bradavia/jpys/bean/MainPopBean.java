package com.bradavia.jpys.bean;

/**
 * 首页弹窗内容（优惠券或公告）
 */
public class MainPopBean {

    private String batchNo; //优惠券批次

    public String getBatchNo() {
        return batchNo;
    }
}
