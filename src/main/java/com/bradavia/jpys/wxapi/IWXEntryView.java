/*
 * View contract through which an order's payment flag reaches the screen.
 */
package com.bradavia.jpys.wxapi;

public interface  IWXEntryView {

    void setPayState(String payState);
}
