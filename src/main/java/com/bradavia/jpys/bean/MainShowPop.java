/*
 * Immutable event with one flag that says whether the home screen may show its message popup.
 */
package com.bradavia.jpys.bean;

/**
 * 首页弹窗事件（EventBus）
 */
public class MainShowPop {

    private boolean canShowMsg;

    public MainShowPop(boolean canShowMsg) {
        this.canShowMsg = canShowMsg;
    }

    public boolean isCanShowMsg() {
        return canShowMsg;
    }
}
