/*
 * Callbacks through which the presenter toggles loading and delivers the parsed bill lines.
 */
package com.bradavia.jpys.ui.billdetail;

import com.bradavia.jpys.bean.BillDetail;

import java.util.List;

public interface IBillDetailView {
    void showLoading(String content);

    void hideLoading();

    void setBillsDate(List<BillDetail> datas);

}
