/*
 * Mutable, Serializable supplier record; the setters allow building or copying it, and
 * Serializable lets a whole record be written into an Intent or Bundle.
 */
package com.bradavia.jpys.bean;

import java.io.Serializable;

/**
 * 供应商
 */
public class Supplier implements Serializable {

    private String supcustNo;
    private String supplierName;
    private String supcustName;
    private String itemClsName;
    /**
     * A double that stays 0.0 if never set.
     */
    private double minDeliveryMomey;
    private String picUrl;
    /**
     * Kept as a String, so leading zeros and symbols in the number are preserved.
     */
    private String supTel;
    /**
     * An int flag that stays 0 if never set; this class does not check its range.
     */
    private int isSupplier;
    /**
     * Stays 0 if never set, so unset suppliers tie at 0 when ordered by this value.
     */
    private int sortNum;
    private String supcustCls;

    public String getSupcustNo() {
        return supcustNo;
    }

    public void setSupcustNo(String supcustNo) {
        this.supcustNo = supcustNo;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupcustName() {
        return supcustName;
    }

    public void setSupcustName(String supcustName) {
        this.supcustName = supcustName;
    }

    public String getItemClsName() {
        return itemClsName;
    }

    public void setItemClsName(String itemClsName) {
        this.itemClsName = itemClsName;
    }

    public double getMinDeliveryMomey() {
        return minDeliveryMomey;
    }

    public void setMinDeliveryMomey(double minDeliveryMomey) {
        this.minDeliveryMomey = minDeliveryMomey;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSupTel() {
        return supTel;
    }

    public void setSupTel(String supTel) {
        this.supTel = supTel;
    }

    public int getIsSupplier() {
        return isSupplier;
    }

    public void setIsSupplier(int isSupplier) {
        this.isSupplier = isSupplier;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getSupcustCls() {
        return supcustCls;
    }

    public void setSupcustCls(String supcustCls) {
        this.supcustCls = supcustCls;
    }
}
