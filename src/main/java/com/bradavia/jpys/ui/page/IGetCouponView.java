package com.bradavia.jpys.ui.page;

import com.bradavia.jpys.bean.MainPopBean;

import java.util.List;

public interface IGetCouponView {

    void setCoupons(List<MainPopBean> coupons);
}
