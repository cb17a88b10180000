/*
 * Fetches the goods that can be exchanged for points with one POST and hands them to the view.
 * Every outcome ends in setGoods, so the view always gets a list: the parsed one on success, or an
 * empty one on failure or exception, each of which also toasts the server or error message.
 */
package com.bradavia.jpys.ui.page;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.IntegralGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class IntegralExchangePresenter extends BasePresenter<IIntegralExchangeView> {

    /**
     * Passed to OpickLoader with each request.
     */
    private RxAppCompatActivity activity;

    public IntegralExchangePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**可用积分兑换的商品*/
    public void searchIntegralGoods() {
        OpickLoader.onPost(activity, RequestsURL.searchIntegralGoods(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // Round-trips getData() through JSON so Gson can rebuild it as a typed
                // List<IntegralGoods> from the TypeToken.
                List<IntegralGoods> goodses = Tools.getGson().fromJson(Tools.getGson().toJson(bean.getData()),
                        new TypeToken<List<IntegralGoods>>() {
                        }.getType());
                // Gson returns null for JSON null data, so an empty list is substituted and the
                // view never receives null.
                mView.setGoods(goodses == null ? new ArrayList<IntegralGoods>() : goodses);
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                mView.setGoods(new ArrayList<IntegralGoods>());
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast(message);
                mView.setGoods(new ArrayList<IntegralGoods>());
            }
        });
    }
}
