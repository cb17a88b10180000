/*
 * Callbacks AgainPayPresenter uses to show loading, balance, prepay amount and payment outcome.
 */
package com.bradavia.jpys.ui.order_pay.againpay;

public interface IAgainPayView {

    void setInvoiceData(int type);

    void showLoading(String msg);

    void hideLoading();

    void setBalance(double balance);

    void orderFail(String msg);

    void toOrderOK();

    // 设置预存款
    void setPrepayMoney(double money);
}
