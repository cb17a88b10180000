package com.bradavia.jpys.ui.bill;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Bill;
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

public class BillPresenter extends BasePresenter<IBillView> {

    private RxAppCompatActivity activity;

    public BillPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**门店的对账单*/
    public void getStoresReconciliation(boolean showLoading) {
        if (showLoading) {
            mView.showLoading();
        }
        OpickLoader.onPost(activity, RequestsURL.getStoresReconciliation(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                List<Bill> bills = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(Tools.getGson().toJson(bean.getData()));
                    for (int i = 0; i < array.length(); i++) {
                        bills.add(Tools.getGson().fromJson(array.getJSONObject(i).toString(), Bill.class));
                    }
                } catch (JSONException e) {
                    LogUtils.i("对账单解析错误");
                }
                if (ArrayUtil.isEmpty(bills)) {
                    mView.noFind();
                } else {
                    mView.setBills(bills);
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
