package com.bradavia.jpys.ui.batch;

import com.bradavia.jpys.bean.MainPopBean;

import java.util.List;

public interface IBatchView {

    void showLoading();

    void hideLoading();

    void setBatches(List<MainPopBean> batches);

    void noFind();

    void setCouponSuccess(boolean success, String msg);
}
