/*
 * Callbacks the presenter uses to show loading, payment outcome, balance and prepaid amount.
 */
package com.bradavia.jpys.ui.againpay;

public interface IAgainPayView {
	void showLoading(String msg);
	void hideLoading();
	void toOrderOK();
	//订单提交失败
    void orderFail(String msg);
	//查询开票信息
	void setInvoiceData(int index);
	//余额
	void setBalance(double balance);
	//设置预付款到账余额
	void setPrepayMoney(double money);

}
