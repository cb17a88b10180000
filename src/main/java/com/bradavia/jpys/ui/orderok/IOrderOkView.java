/*
 * Callbacks the presenter uses to drive the order result screen: loading, payment state,
 * payment-page redirects, errors and UnionPay data.
 */
package com.bradavia.jpys.ui.orderok;

import org.json.JSONObject;

public interface IOrderOkView {
    void showLoading(String msg);
    void hideLoading();
    void setPayState(String payState);

    void toYeepay(String h5Url);
    void toPrepay(String h5Url);
    void toCcbpay(String h5Url);

    void errorPay(String msg);

    void toCupPay(JSONObject obj);
    void cupPayState(String state);
}
