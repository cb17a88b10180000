package com.bradavia.jpys.ui.bill;

import com.bradavia.jpys.bean.Bill;

import java.util.List;

public interface IBillView {

    void showLoading();

    void hideLoading();

    void setBills(List<Bill> bills);

    void noFind();
}
