/*
 * LitePal model that maps a supplier category code to its display name, one row per category, with
 * saving and querying through the methods inherited from DataSupport.
 */
package com.bradavia.jpys.bean;

import org.litepal.crud.DataSupport;

/**
 * 供应商类别
 */
public class ModularCls extends DataSupport {

    private String supcustCls;
    private String supcustName;

    public String getSupcustCls() {
        return supcustCls;
    }

    public void setSupcustCls(String supcustCls) {
        this.supcustCls = supcustCls;
    }

    public String getSupcustName() {
        return supcustName;
    }

    public void setSupcustName(String supcustName) {
        this.supcustName = supcustName;
    }
}
