/*
 * Keeps the system-wide settings as one LitePal row, so every private field becomes a column and
 * the values can be read back from the local database. Flags and choices are held as strings and
 * must be compared with string codes; only the two payment rates are doubles. Each field has a
 * plain getter and setter with no checks, so unset values stay null or 0.0.
 */
package com.bradavia.jpys.bean;

import org.litepal.crud.DataSupport;

/**
 * 系统公共设置
 */
public class CommonSetting extends DataSupport {

    /**
     * Renaming any field here renames its column in the LitePal table.
     */
    private String picUrl;
    private String autoUpdate;
    private String autoCoupons;
    private String branchSaleFlag;
    private String codPay;
    /**
     * codPayMjFlag and codPayMzFlag are independent strings next to codPay; nothing here ties them
     * together.
     */
    private String codPayMjFlag;
    private String codPayMzFlag;
    private String czPay;
    /**
     * A string code, not an enum; nothing here limits it to known values.
     */
    private String defaultPayWay;
    private String fastPay;
    private String isInvoice;
    private String isShowStock;
    /**
     * isShowStock and isStock are separate strings; nothing here keeps them consistent.
     */
    private String isStock;
    private String productionDateFlag;
    private String qqExtend;
    private String referencePriceFlag;
    /**
     * The six hot words are separate fields, not a list, so a seventh needs a new field, new
     * accessors and a new column.
     */
    private String searchHotWord1;
    private String searchHotWord2;
    private String searchHotWord3;
    private String searchHotWord4;
    private String searchHotWord5;
    private String searchHotWord6;
    private String wxPay;
    /**
     * Stays 0.0 until set; its on or off switch is the separate wxPayRateOpen string.
     */
    private double wxPayRate;
    private String wxPayRateOpen;
    private String wxPayWay;
    private String zfbPay;
    /**
     * Same pairing as wxPayRate: a double beside the zfbPayRateOpen string.
     */
    private double zfbPayRate;
    private String zfbPayRateOpen;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(String autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public String getAutoCoupons() {
        return autoCoupons;
    }

    public void setAutoCoupons(String autoCoupons) {
        this.autoCoupons = autoCoupons;
    }

    public String getBranchSaleFlag() {
        return branchSaleFlag;
    }

    public void setBranchSaleFlag(String branchSaleFlag) {
        this.branchSaleFlag = branchSaleFlag;
    }

    public String getCodPay() {
        return codPay;
    }

    public void setCodPay(String codPay) {
        this.codPay = codPay;
    }

    public String getCodPayMjFlag() {
        return codPayMjFlag;
    }

    public void setCodPayMjFlag(String codPayMjFlag) {
        this.codPayMjFlag = codPayMjFlag;
    }

    public String getCodPayMzFlag() {
        return codPayMzFlag;
    }

    public void setCodPayMzFlag(String codPayMzFlag) {
        this.codPayMzFlag = codPayMzFlag;
    }

    public String getCzPay() {
        return czPay;
    }

    public void setCzPay(String czPay) {
        this.czPay = czPay;
    }

    public String getDefaultPayWay() {
        return defaultPayWay;
    }

    public void setDefaultPayWay(String defaultPayWay) {
        this.defaultPayWay = defaultPayWay;
    }

    public String getFastPay() {
        return fastPay;
    }

    public void setFastPay(String fastPay) {
        this.fastPay = fastPay;
    }

    public String getIsInvoice() {
        return isInvoice;
    }

    public void setIsInvoice(String isInvoice) {
        this.isInvoice = isInvoice;
    }

    public String getIsShowStock() {
        return isShowStock;
    }

    public void setIsShowStock(String isShowStock) {
        this.isShowStock = isShowStock;
    }

    public String getIsStock() {
        return isStock;
    }

    public void setIsStock(String isStock) {
        this.isStock = isStock;
    }

    public String getProductionDateFlag() {
        return productionDateFlag;
    }

    public void setProductionDateFlag(String productionDateFlag) {
        this.productionDateFlag = productionDateFlag;
    }

    public String getQqExtend() {
        return qqExtend;
    }

    public void setQqExtend(String qqExtend) {
        this.qqExtend = qqExtend;
    }

    public String getReferencePriceFlag() {
        return referencePriceFlag;
    }

    public void setReferencePriceFlag(String referencePriceFlag) {
        this.referencePriceFlag = referencePriceFlag;
    }

    /**
     * Each hot-word getter returns null for a slot never set, so callers check for empty slots
     * themselves.
     */
    public String getSearchHotWord1() {
        return searchHotWord1;
    }

    public void setSearchHotWord1(String searchHotWord1) {
        this.searchHotWord1 = searchHotWord1;
    }

    public String getSearchHotWord2() {
        return searchHotWord2;
    }

    public void setSearchHotWord2(String searchHotWord2) {
        this.searchHotWord2 = searchHotWord2;
    }

    public String getSearchHotWord3() {
        return searchHotWord3;
    }

    public void setSearchHotWord3(String searchHotWord3) {
        this.searchHotWord3 = searchHotWord3;
    }

    public String getSearchHotWord4() {
        return searchHotWord4;
    }

    public void setSearchHotWord4(String searchHotWord4) {
        this.searchHotWord4 = searchHotWord4;
    }

    public String getSearchHotWord5() {
        return searchHotWord5;
    }

    public void setSearchHotWord5(String searchHotWord5) {
        this.searchHotWord5 = searchHotWord5;
    }

    public String getSearchHotWord6() {
        return searchHotWord6;
    }

    public void setSearchHotWord6(String searchHotWord6) {
        this.searchHotWord6 = searchHotWord6;
    }

    public String getWxPay() {
        return wxPay;
    }

    public void setWxPay(String wxPay) {
        this.wxPay = wxPay;
    }

    /**
     * Returns the stored rate unchanged; no percentage conversion or rounding is applied here.
     */
    public double getWxPayRate() {
        return wxPayRate;
    }

    /**
     * Accepts any double, including negatives; no range is enforced.
     */
    public void setWxPayRate(double wxPayRate) {
        this.wxPayRate = wxPayRate;
    }

    public String getWxPayRateOpen() {
        return wxPayRateOpen;
    }

    public void setWxPayRateOpen(String wxPayRateOpen) {
        this.wxPayRateOpen = wxPayRateOpen;
    }

    public String getWxPayWay() {
        return wxPayWay;
    }

    public void setWxPayWay(String wxPayWay) {
        this.wxPayWay = wxPayWay;
    }

    public String getZfbPay() {
        return zfbPay;
    }

    public void setZfbPay(String zfbPay) {
        this.zfbPay = zfbPay;
    }

    public double getZfbPayRate() {
        return zfbPayRate;
    }

    public void setZfbPayRate(double zfbPayRate) {
        this.zfbPayRate = zfbPayRate;
    }

    /**
     * Returns null when never set, so compare it literal-first.
     */
    public String getZfbPayRateOpen() {
        return zfbPayRateOpen;
    }

    public void setZfbPayRateOpen(String zfbPayRateOpen) {
        this.zfbPayRateOpen = zfbPayRateOpen;
    }
}
