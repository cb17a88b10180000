/*
 * View contract for the invoice page: loading indicator, the saved invoice header, and save
 * outcomes.
 */
package com.bradavia.jpys.ui.invoice;

import com.bradavia.jpys.bean.Invoice;

/**
 * 发票信息
 */
public interface InvoiceView {

    void showLoding(String msg);

    void hideLoging();

    /**门店保存的发票抬头，没有时为 null*/
    void setInvoiceData(Invoice invoiceBean);

    void updateInvoiceSuccess();

    void updateInvoiceFail(String msg);
}
