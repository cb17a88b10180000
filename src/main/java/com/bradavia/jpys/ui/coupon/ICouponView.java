package com.bradavia.jpys.ui.coupon;

import com.bradavia.jpys.bean.Coupon;

import java.util.List;

public interface ICouponView {

    void showLoading();

    void hideLoading();

    void setCoupons(List<Coupon> coupons);

    void noFind();
}
