/*
 * Read-only order summary that also carries its goods lines for the detail view. Status fields are
 * coded Strings, to be checked with equals against the documented codes, while quantity and paid
 * amount are doubles. orderGoods ties each order to its OrderGoods rows.
 */
package com.bradavia.jpys.bean;

import java.util.List;

/**
 * 订单
 */
public class Order {

    private String sheetNo;
    private String createDate; //yyyy-MM-dd HH:mm:ss
    private double sheetQty;
    private double realPayAmt;
    private String supplyFlag;
    private String approveFlag;
    private String sheetSource; //yewuyuan:平台业务员 huozhu:货主业务员
    private String replenishFlag;
    private String acctFlag; //0:未支付 3:支付中
    private String stockType; //2:直配
    private String deliverySheetNo; //配送单号，发货后才有
    private List<OrderGoods> orderGoods; //订单详情中的商品

    public String getSheetNo() {
        return sheetNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public double getSheetQty() {
        return sheetQty;
    }

    public double getRealPayAmt() {
        return realPayAmt;
    }

    public String getSupplyFlag() {
        return supplyFlag;
    }

    public String getApproveFlag() {
        return approveFlag;
    }

    public String getSheetSource() {
        return sheetSource;
    }

    public String getReplenishFlag() {
        return replenishFlag;
    }

    /**
     * Test with "0".equals(getAcctFlag()) or "3".equals(...), so a null flag gives false instead
     * of an exception.
     */
    public String getAcctFlag() {
        return acctFlag;
    }

    public String getStockType() {
        return stockType;
    }

    /**
     * Empty or null until the order ships, so check it before using it to look up a delivery.
     */
    public String getDeliverySheetNo() {
        return deliverySheetNo;
    }

    /**
     * Null when the source data has no goods array, so check it before iterating.
     */
    public List<OrderGoods> getOrderGoods() {
        return orderGoods;
    }
}
