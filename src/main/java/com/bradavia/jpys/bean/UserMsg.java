/*
 * LitePal model with one row per account that has signed in, so the app can offer switching
 * between stores; rows are read and written through the methods inherited from DataSupport.
 */
package com.bradavia.jpys.bean;

import org.litepal.crud.DataSupport;

/**
 * 登录过的账号，用于切换门店
 */
public class UserMsg extends DataSupport {

    private String username;
    private String pass;
    private String branchName;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }
}
