package com.bradavia.jpys.bean;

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

    public String getAcctFlag() {
        return acctFlag;
    }
}
