/*
 * Fetches one order's detail from the server and passes its payment flag to the view.
 * getOrderDetail posts the base request map plus the sheet number through OpickLoader with the
 * activity given at construction; on success the data is turned into an Order and its acctFlag
 * handed to setPayState.
 */
package com.bradavia.jpys.wxapi;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Order;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryPresenter extends BasePresenter<IWXEntryView> {


    private RxAppCompatActivity activity;

    public WXEntryPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取订单详情，判断是否支付
     */
    public void getOrderDetail(String sheetNo) {

        Map<String,String> map = RequestsURL.getBaseMap();
        map.put("sheetNo", sheetNo);

        OpickLoader.onPost(activity, RequestsURL.getOrderDetail(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean result) {
                try {
                    // The data is written to JSON text and read back so Gson can map it onto
                    // Order; a JSONException is only printed and leaves the view unchanged.
                    JSONObject obj = new JSONObject(Tools.getGson().toJson(result.getData()));
                    Order order = Tools.getGson().fromJson(obj.toString(), Order.class);
                    mView.setPayState(order.getAcctFlag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(BaseBean error) {
                // Server failures and request exceptions are only logged; the view is not told.
                LogUtils.i("获取订单详情出错");
            }

            @Override
            public void onException(int code, String message) {
                LogUtils.i("获取订单详情出错");
            }
        });
    }
}
