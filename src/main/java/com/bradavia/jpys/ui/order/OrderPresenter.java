/*
 * Queries the store's documents by status code. Codes below 5 go to the order list, 5 and 8 go to
 * return orders, and every other code goes to the in-transit and arrival sheet search. Each
 * request merges the base map with supplyFlag and the last sheet number typed into the watched
 * EditText. The date searches also remember their range. The text watcher reruns the matching
 * query on each edit with the remembered dates, which stay null until a date search has run.
 * Results return to IOrderView, and orders come with their summed real-pay amount.
 */
package com.bradavia.jpys.ui.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Order;
import com.bradavia.jpys.bean.ReturnOrderList;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.Map;

/**
 * 我的订单：按状态查订单、退货单、在途与到货单；输入的单号作为筛选条件一起发送。
 */
public class OrderPresenter extends BasePresenter<IOrderView> {

    private RxAppCompatActivity activity;
    /**输入框里的单号*/
    private String sheetNo = "";
    /**
     * Last range sent by a date search, reused when the text watcher repeats it.
     */
    private String startDate;
    private String endDate;
    /**
     * Ensures setEditText attaches only one watcher. The supplyFlag from that first call stays
     * captured, and later calls with another flag change nothing.
     */
    private boolean watching;

    public OrderPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**订单（状态 0-4）*/
    public void getOrderList(String supplyFlag, boolean isSlow) {
        // isReturn false makes post parse the data as Order objects and sum their amounts.
        post(RequestsURL.getOrderList(), params(supplyFlag), isSlow, false);
    }

    /**退货单（5、8），按日期范围*/
    public void searchReturnOrder(String supplyFlag, String startDate, String endDate, boolean isSlow) {
        // isReturn true makes post parse ReturnOrderList objects instead.
        post(RequestsURL.searchReturnOrder(), params(supplyFlag, startDate, endDate), isSlow, true);
    }

    /**在途单、到货单（6、7），按日期范围*/
    public void sheetSearch(String supplyFlag, String startDate, String endDate, boolean isSlow) {
        post(RequestsURL.sheetSearch(), params(supplyFlag, startDate, endDate), isSlow, false);
    }

    /**输入单号即按单号查当前状态的单据（只挂一次监听）*/
    public void setEditText(EditText et_orderNo, final String supplyFlag) {
        if (watching) {
            return;
        }
        watching = true;
        et_orderNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text becomes the sheetNo filter for the query below; clearing the
                // box sends an empty string.
                sheetNo = s.toString().trim();
                // Integer.valueOf throws NumberFormatException if supplyFlag is not numeric.
                int flag = Integer.valueOf(supplyFlag);
                // For example, flag 2 queries orders, 8 queries returns, and 6 runs the sheet
                // search with the remembered dates.
                if (flag < 5) {
                    // isSlow is false, so typing refreshes the list without the loading dialog.
                    getOrderList(supplyFlag, false);
                } else if (flag == 5 || flag == 8) {
                    searchReturnOrder(supplyFlag, startDate, endDate, false);
                } else {
                    sheetSearch(supplyFlag, startDate, endDate, false);
                }
            }
        });
    }

    private Map<String, String> params(String supplyFlag) {
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("supplyFlag", supplyFlag);
        map.put("sheetNo", sheetNo);
        return map;
    }

    private Map<String, String> params(String supplyFlag, String startDate, String endDate) {
        // Stored so the text watcher can repeat the query with the same range.
        this.startDate = startDate;
        this.endDate = endDate;
        // Base params with supplyFlag and sheetNo come first, and the dates are added on top.
        Map<String, String> map = params(supplyFlag);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        return map;
    }

    private void post(String url, Map<String, String> map, boolean isSlow, final boolean isReturn) {
        // Loading is shown only for slow requests, but every callback calls hideLoading
        // regardless.
        if (isSlow) {
            mView.showLoading();
        }
        OpickLoader.onPost(activity, url, map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                mView.hideLoading();
                // The data is re-serialized to JSON so it can be parsed into whichever typed list
                // this request expects.
                String json = Tools.getGson().toJson(bean.getData());
                if (isReturn) {
                    mView.setReturnOrder(Tools.getGson().<List<ReturnOrderList>>fromJson(json, new TypeToken<List<ReturnOrderList>>() {}.getType()));
                    return;
                }
                List<Order> orders = Tools.getGson().fromJson(json, new TypeToken<List<Order>>() {}.getType());
                // Sum of realPayAmt over the returned orders; for example, 12.5 and 7.5 give 20.0,
                // and an empty list gives 0.
                double amt = 0;
                for (Order order : orders) {
                    amt += order.getRealPayAmt();
                }
                mView.setOrder(orders, amt);
            }

            @Override
            public void onFail(BaseBean bean) {
                mView.hideLoading();
                ToastUtils.showToast(bean.getMsg());
                // On failure or exception no list is passed; the view is only told through noFind.
                mView.noFind();
            }

            @Override
            public void onException(int code, String message) {
                mView.hideLoading();
                ToastUtils.showToast(message);
                mView.noFind();
            }
        });
    }
}
