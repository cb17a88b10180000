/*
 * One points-history entry; there are no setters, so these fields can only be filled by
 * reflection, as a JSON mapper does.
 */
package com.bradavia.jpys.bean;

/**
 * 积分流水
 */
public class IntegralFlow {

    private String operDes;
    private String operDate; //yyyy-MM-dd HH:mm:ss
    private int accNum;

    public String getOperDes() {
        return operDes;
    }

    public String getOperDate() {
        return operDate;
    }

    public int getAccNum() {
        return accNum;
    }
}
