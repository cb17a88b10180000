/*
 * Area code and name pair, read-only and filled from outside.
 */
package com.bradavia.jpys.bean;

/**
 * 店铺区域
 */
public class BranchArea {

    private String branchClsno;
    private String branchClsname;

    public String getBranchClsno() {
        return branchClsno;
    }

    public String getBranchClsname() {
        return branchClsname;
    }
}
