/*
 * Stores the signed-in store account as a LitePal row, since it extends DataSupport, so it can be
 * saved and read back from the local database. Each field is a plain getter and setter pair with
 * no checks.
 */
package com.bradavia.jpys.bean;

import org.litepal.crud.DataSupport;

/**
 * 登录的门店账号
 */
public class Admin extends DataSupport {

    /**
     * LitePal maps each private field to a column, so renaming or retyping a field here changes
     * the table layout.
     */
    private String username;
    private String token;
    /**
     * branchNo and dbBranchNo are separate columns; nothing here keeps them in step.
     */
    private String branchNo;
    private String dbBranchNo;
    private String branchName;
    private String address;
    private String location;
    private String customerTel;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public String getDbBranchNo() {
        return dbBranchNo;
    }

    public void setDbBranchNo(String dbBranchNo) {
        this.dbBranchNo = dbBranchNo;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }
}
