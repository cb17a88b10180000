/*
 * Loads the figures for the store's account page through separate, independent requests and pushes
 * each result to IMainFraView. The four summary calls only log on failure or on a parse error, so
 * the view keeps whatever it showed before. getCartRecommend answers the view in each of its
 * callbacks. On success it annotates the parsed goods with this branch's cart quantities and
 * promotions, then hands them over with the server total. On failure or exception it sends an
 * empty list with total 0.
 */
package com.bradavia.jpys.ui.fragment.main;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.OrderCount;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的：本月单据金额、订单数、业务员、优惠券与兑换券张数、推荐商品。
 */
public class MainFraPresenter extends BasePresenter<IMainFraView> {

    /**推荐商品每页条数*/
    private static final int PAGE_SIZE = 20;

    /**
     * Lifecycle owner for every request this presenter starts.
     */
    private RxFragment fragment;

    public MainFraPresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    /**本月到货、自提、退货金额*/
    public void sheetAmtSearch() {
        OpickLoader.onPost(fragment, RequestsURL.sheetAmtSearch(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    JSONObject object = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    // getDouble throws when any of the three amounts is missing or not numeric, so
                    // the view gets all three or none.
                    mView.setSheetAmt(object.getDouble("dhAmt"), object.getDouble("ztAmt"), object.getDouble("thAmt"));
                } catch (JSONException e) {
                    LogUtils.i("单据金额解析错误");
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                LogUtils.i("获取单据金额错误");
            }

            @Override
            public void onException(int code, String message) {
                LogUtils.i("获取单据金额失败");
            }
        });
    }

    /**待付款、待收货订单数*/
    public void searchOrderCount() {
        OpickLoader.onPost(fragment, RequestsURL.searchOrderCount(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // Round-trips the data through Gson to map it onto OrderCount; null data yields
                // null, which is skipped.
                OrderCount orderCount = Tools.getGson().fromJson(Tools.getGson().toJson(bean.getData()), OrderCount.class);
                if (orderCount != null) {
                    mView.setOrderCount(orderCount);
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                LogUtils.i("获取订单数量错误");
            }

            @Override
            public void onException(int code, String message) {
                LogUtils.i("获取订单数量失败");
            }
        });
    }

    /**业务员信息*/
    public void findSalesManInfo() {
        OpickLoader.onPost(fragment, RequestsURL.findSalesManInfo(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    JSONObject object = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    // optString gives an empty string for a missing name or phone, so a partial
                    // record still reaches the view.
                    mView.setSalesman(object.optString("salesmanName"), object.optString("salesmanTel"));
                } catch (JSONException e) {
                    LogUtils.i("业务员信息解析错误");
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                LogUtils.i("获取业务员信息错误");
            }

            @Override
            public void onException(int code, String message) {
                LogUtils.i("获取业务员信息失败");
            }
        });
    }

    /**未使用的优惠券和兑换券张数*/
    public void getUnusedCouponsSum() {
        OpickLoader.onPost(fragment, RequestsURL.getUnusedCouponsSum(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    JSONObject object = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    // getInt throws unless both counts are present and numeric, so the view gets
                    // both counts or neither.
                    mView.setCouponAndExchangeCount(object.getInt("couponSum"), object.getInt("exchangeSum"));
                } catch (JSONException e) {
                    LogUtils.i("优惠券数量解析错误");
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                LogUtils.i("获取优惠券数量错误");
            }

            @Override
            public void onException(int code, String message) {
                LogUtils.i("获取优惠券数量失败");
            }
        });
    }

    /**推荐商品的第 pageIndex 页，带上购物车中的数量与促销*/
    public void getCartRecommend(int pageIndex) {
        Map<String, String> map = RequestsURL.getBaseMap();
        // pageIndex is sent as given, while the page size is fixed at PAGE_SIZE.
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        OpickLoader.onPost(fragment, RequestsURL.getCartRecommend(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // Defaults for a parse failure: goods parsed before the error are kept, and total
                // stays 0 if its key was never read.
                List<Goods> goodses = new ArrayList<>();
                int total = 0;
                try {
                    JSONObject object = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    RequestGoods.getRequestGoods(object, goodses);
                    // total is read after the goods, so a missing total still delivers the parsed
                    // goods, with a total of 0.
                    total = object.getInt("total");
                } catch (JSONException e) {
                    LogUtils.i("推荐商品解析错误");
                }
                // Annotates the list in place, first with this branch's cart quantities and then
                // with promotions, before the view sees it.
                MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
                MatchGoods.setPromotion(goodses);
                mView.setGoods(goodses, total);
            }

            @Override
            public void onFail(BaseBean bean) {
                LogUtils.i("获取推荐商品错误");
                // Unlike the summary calls, a failure here still answers the view, with an empty
                // page and total 0.
                mView.setGoods(new ArrayList<Goods>(), 0);
            }

            @Override
            public void onException(int code, String message) {
                LogUtils.i("获取推荐商品失败");
                mView.setGoods(new ArrayList<Goods>(), 0);
            }
        });
    }
}
