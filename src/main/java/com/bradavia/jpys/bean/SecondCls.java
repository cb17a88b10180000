/*
 * LitePal model for one second-level category row; because clsNo starts with the parent's number,
 * children can be matched by prefix, so parent "01" matches "0101".
 */
package com.bradavia.jpys.bean;

import org.litepal.crud.DataSupport;

/**
 * 二级类别，编号以一级类别编号开头
 */
public class SecondCls extends DataSupport {

    private String clsNo;
    private String clsName;

    public String getClsNo() {
        return clsNo;
    }

    public void setClsNo(String clsNo) {
        this.clsNo = clsNo;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }
}
