/*
 * Fetches the store's exchange coupons and, for a chosen coupon, the goods it can be exchanged
 * for, and reports both to IExchangeView. getOrderMeetingCoupons posts the store branch number and
 * keeps only coupons inside their validity window that have a positive count. getExchangeGoods
 * searches by the coupon's item number. When the first result has spec type "2", it runs a second
 * search for child items of that number, up to 1000, and shows those instead. Both paths end in
 * show or fail, and each of those hides the loading indicator that the lookup started.
 */
package com.bradavia.jpys.ui.exchange;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Exchange;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.ListObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.DateUtils;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExchangePresenter extends BasePresenter<IExchangeView> {

    /**
     * Lifecycle owner passed to each OpickLoader.onPost call.
     */
    private RxAppCompatActivity activity;

    public ExchangePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**订货会兑换券：在有效期内且还有张数的*/
    public void getOrderMeetingCoupons(boolean showLoading) {
        if (showLoading) {
            mView.showLoading();
        }
        Map<String, String> baseMap = RequestsURL.getBaseMap();
        baseMap.put("dbranchNo", Constant.getAdmin().getDbBranchNo());
        OpickLoader.onPost(activity, RequestsURL.getOrderMeetingCoupons(), baseMap, new ListObserver<Exchange>(mView, Exchange.class, "兑换券解析错误") {
            @Override
            protected void parse(BaseBean bean, List<Exchange> exchanges) throws Exception {
                // Reserializes the response data with Gson to read its coupons array; a missing
                // coupons key throws out of parse.
                JSONArray arrays = new JSONObject(Tools.getGson().toJson(bean.getData())).getJSONArray("coupons");
                // One timestamp for the whole list, so every coupon is checked against the same
                // moment.
                long nowDate = System.currentTimeMillis();
                for (int i = 0; i < arrays.length(); i++) {
                    Exchange exchange = Tools.getGson().fromJson(arrays.getJSONObject(i).toString(), Exchange.class);
                    // Both ends of the window are inclusive, and the count must be above zero. For
                    // example, a coupon with count 0 is dropped even when today is inside its
                    // window.
                    if (nowDate >= DateUtils.getDateTimestamp(exchange.getValidStartDate())
                            && nowDate <= DateUtils.getDateTimestamp(exchange.getValidEndDate()) && exchange.getCouponsQnty() > 0) {
                        exchanges.add(exchange);
                    }
                }
            }

            @Override
            protected void show(List<Exchange> exchanges) {
                mView.setExchanges(exchanges);
            }
        });
    }

    /**
     * 兑换券可兑换的商品：券上的商品，多规格商品为它的各规格
     */
    public void getExchangeGoods(final Exchange exchange) {
        mView.showLoading();
        Map<String, String> map = RequestsURL.getBaseMap();
        // The coupon's item number is the only search key in this first request.
        map.put("searchItemNos", exchange.getItemNo());
        OpickLoader.onPost(activity, RequestsURL.itemSearch(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                List<Goods> goodses = parse(bean);
                // Spec type "2" on the first result switches to listing that item's variants. An
                // empty result goes straight to show, which toasts that nothing can be exchanged.
                if (!goodses.isEmpty() && "2".equals(goodses.get(0).getSpecType())) {
                    Map<String, String> sizes = RequestsURL.getBaseMap();
                    sizes.put("parentItemNo", exchange.getItemNo());
                    sizes.put("pageIndex", "1");
                    // A single page of up to 1000 variants; any beyond that are not fetched.
                    sizes.put("pageSize", "1000");
                    OpickLoader.onPost(activity, RequestsURL.itemSearch(), sizes, new DefaultObserver<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean bean) {
                            // Shows the variant list rather than the parent goods from the first
                            // search.
                            show(exchange, parse(bean));
                        }

                        @Override
                        public void onFail(BaseBean bean) {
                            fail(bean.getMsg());
                        }

                        @Override
                        public void onException(int code, String message) {
                            fail(message);
                        }
                    });
                } else {
                    show(exchange, goodses);
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                fail(bean.getMsg());
            }

            @Override
            public void onException(int code, String message) {
                fail(message);
            }
        });
    }

    /**
     * Turns response data into goods via RequestGoods. On a parse error it logs and returns
     * whatever was added before the failure, which may be nothing.
     */
    private List<Goods> parse(BaseBean bean) {
        List<Goods> goodses = new ArrayList<>();
        try {
            RequestGoods.getRequestGoods(new JSONObject(Tools.getGson().toJson(bean.getData())), goodses);
        } catch (Exception e) {
            LogUtils.i("兑换商品解析错误");
        }
        return goodses;
    }

    /**
     * Ends a lookup by hiding loading, then either toasts that there is nothing to exchange or
     * passes the goods to the view.
     */
    private void show(Exchange exchange, List<Goods> goodses) {
        mView.hideLoading();
        if (goodses.isEmpty()) {
            ToastUtils.showToast("没有可兑换的商品");
        } else {
            mView.showExchangeGoods(exchange, goodses);
        }
    }

    /**
     * Shared failure path for both searches: it hides loading and toasts the server or network
     * message.
     */
    private void fail(String msg) {
        mView.hideLoading();
        ToastUtils.showToast(msg);
    }
}
