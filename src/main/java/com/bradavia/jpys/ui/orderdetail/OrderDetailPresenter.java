/*
 * Fetches one order by sheet number: it shows loading, then posts the base map plus sheetNo. On
 * success it turns the data into an Order through a Gson round trip and calls setOrder. Failure
 * and exception only show a toast, so the view keeps its empty fields.
 */
package com.bradavia.jpys.ui.orderdetail;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Order;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Map;

public class OrderDetailPresenter extends BasePresenter<IOrderDetailView> {

    private RxAppCompatActivity activity;

    public OrderDetailPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**订单详情：订单头与商品行*/
    public void getOrderDetail(String sheetNo) {
        // Every callback hides the loading again, so the dialog closes whatever the outcome.
        mView.showLoading();
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("sheetNo", sheetNo);
        OpickLoader.onPost(activity, RequestsURL.getOrderDetail(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                mView.hideLoading();
                // The JSON round trip turns the untyped data into an Order.
                mView.setOrder(Tools.getGson().fromJson(Tools.getGson().toJson(bean.getData()), Order.class));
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
