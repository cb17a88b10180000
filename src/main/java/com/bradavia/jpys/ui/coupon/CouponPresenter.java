/*
 * Fetches the store's unused coupons with the base parameters and passes the parsed list to the
 * view. ListObserver does the parsing and handles errors, so only the success path is written
 * here.
 */
package com.bradavia.jpys.ui.coupon;

import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Coupon;
import com.bradavia.jpys.request.ListObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class CouponPresenter extends BasePresenter<ICouponView> {

    private RxAppCompatActivity activity;

    public CouponPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**门店未使用的优惠券*/
    public void getUnusedCoupons(boolean showLoading) {
        // Only the dialog depends on the flag; the request is always sent.
        if (showLoading) {
            mView.showLoading();
        }
        // On success, ListObserver parses the data as Coupon objects; if parsing fails, it uses
        // the message given here.
        OpickLoader.onPost(activity, RequestsURL.getUnusedCoupons(), RequestsURL.getBaseMap(), new ListObserver<Coupon>(mView, Coupon.class, "优惠券解析错误") {
            @Override
            protected void show(List<Coupon> coupons) {
                mView.setCoupons(coupons);
            }
        });
    }
}
