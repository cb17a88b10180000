package com.bradavia.jpys.ui.coupon;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Coupon;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class CouponPresenter extends BasePresenter<ICouponView> {

    private RxAppCompatActivity activity;

    public CouponPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**门店未使用的优惠券*/
    public void getUnusedCoupons(boolean showLoading) {
        if (showLoading) {
            mView.showLoading();
        }
        OpickLoader.onPost(activity, RequestsURL.getUnusedCoupons(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                List<Coupon> coupons = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(Tools.getGson().toJson(bean.getData()));
                    for (int i = 0; i < array.length(); i++) {
                        coupons.add(Tools.getGson().fromJson(array.getJSONObject(i).toString(), Coupon.class));
                    }
                } catch (JSONException e) {
                    LogUtils.i("优惠券解析错误");
                }
                if (ArrayUtil.isEmpty(coupons)) {
                    mView.noFind();
                } else {
                    mView.setCoupons(coupons);
                }
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                mView.noFind();
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast(message);
                mView.noFind();
                mView.hideLoading();
            }
        });
    }
}
