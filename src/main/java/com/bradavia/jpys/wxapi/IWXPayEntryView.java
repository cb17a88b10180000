/*
 * Presenter callbacks that supply the WeChat app id or report a payment failure.
 */
package com.bradavia.jpys.wxapi;

public interface  IWXPayEntryView {

    void setApi(String appId);

    void noIWXPay();
}
