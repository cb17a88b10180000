package com.bradavia.jpys.bean;

/**
 * 店铺区域
 */
public class BranchArea {

    private String branchClsname;

    public String getBranchClsname() {
        return branchClsname;
    }
}
