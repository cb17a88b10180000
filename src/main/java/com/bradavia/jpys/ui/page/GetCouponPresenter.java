package com.bradavia.jpys.ui.page;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.MainPopBean;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetCouponPresenter extends BasePresenter<IGetCouponView> {

    private RxAppCompatActivity activity;

    public GetCouponPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**可领取的优惠券批次*/
    public void searchCouponBatch() {
        OpickLoader.onPost(activity, RequestsURL.searchCouponBatch(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                List<MainPopBean> coupons = Tools.getGson().fromJson(Tools.getGson().toJson(bean.getData()),
                        new TypeToken<List<MainPopBean>>() {
                        }.getType());
                mView.setCoupons(coupons == null ? new ArrayList<MainPopBean>() : coupons);
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                mView.setCoupons(new ArrayList<MainPopBean>());
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast(message);
                mView.setCoupons(new ArrayList<MainPopBean>());
            }
        });
    }

    /**领取一张该批次的优惠券，领取后刷新列表*/
    public void getCouponsByBatchNo(String batchNo) {
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("giveOutBatch", batchNo);
        OpickLoader.onPost(activity, RequestsURL.getCouponsByBatchNo(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                ToastUtils.showToast(StringUtil.getNotNullDefaultText(bean.getMsg(), "优惠券领取成功"));
                searchCouponBatch();
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(StringUtil.getNotNullDefaultText(bean.getMsg(), "优惠券领取失败"));
                searchCouponBatch();
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast("领取优惠券错误");
            }
        });
    }
}
