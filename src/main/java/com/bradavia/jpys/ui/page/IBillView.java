package com.bradavia.jpys.ui.page;

import com.bradavia.jpys.bean.Bill;

import java.util.List;

public interface IBillView {

    void setBills(List<Bill> bills);
}
