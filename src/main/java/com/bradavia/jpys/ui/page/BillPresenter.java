package com.bradavia.jpys.ui.page;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Bill;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class BillPresenter extends BasePresenter<IBillView> {

    private RxAppCompatActivity activity;

    public BillPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**门店的对账单*/
    public void getStoresReconciliation() {
        OpickLoader.onPost(activity, RequestsURL.getStoresReconciliation(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                List<Bill> bills = Tools.getGson().fromJson(Tools.getGson().toJson(bean.getData()),
                        new TypeToken<List<Bill>>() {
                        }.getType());
                mView.setBills(bills == null ? new ArrayList<Bill>() : bills);
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                mView.setBills(new ArrayList<Bill>());
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast(message);
                mView.setBills(new ArrayList<Bill>());
            }
        });
    }
}
