/*
 * Requests the goods lines of one return order by sheet number and passes them to the view.
 * Loading is shown before the POST and hidden on every outcome. Only success calls setGoods;
 * failures toast the server or error message.
 */
package com.bradavia.jpys.ui.returnOrder;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.OrderGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.Map;

public class ReturnOrderPresenter extends BasePresenter<IReturnOrderView> {

    private RxAppCompatActivity activity;

    public ReturnOrderPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**退货单的商品行*/
    public void getReturnOrderDetail(String sheetNo) {
        mView.showLoading();
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("sheetNo", sheetNo);
        OpickLoader.onPost(activity, RequestsURL.getReturnOrderDetail(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                mView.hideLoading();
                // Data is round-tripped through JSON so Gson can build a typed List<OrderGoods>
                // from the TypeToken.
                mView.setGoods(Tools.getGson().<List<OrderGoods>>fromJson(Tools.getGson().toJson(bean.getData()),
                        new TypeToken<List<OrderGoods>>() {}.getType()));
            }

            @Override
            public void onFail(BaseBean bean) {
                mView.hideLoading();
                ToastUtils.showToast(bean.getMsg());
            }

            @Override
            public void onException(int code, String message) {
                mView.hideLoading();
                ToastUtils.showToast(message);
            }
        });
    }
}
