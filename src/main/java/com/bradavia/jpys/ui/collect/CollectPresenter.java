/*
 * Presenter for the favourites screen and, through listUrl, for any list that reuses it. It loads
 * the goods with their cart counts and promotions, and keeps the app-wide list of favourite item
 * numbers in Constant up to date. It also loads the child goods of a multi-size item for the size
 * dialog, and adds up a multi-size item's cart count from its children. Every request is tied to
 * the activity given at construction. Results come back to the ICollectView through showLoading,
 * hideLoading, setGoods, noFind and showGoodsDialog.
 */
package com.bradavia.jpys.ui.collect;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：门店收藏的商品，多规格商品的子商品。
 */
public class CollectPresenter extends BasePresenter<ICollectView> {

    private RxAppCompatActivity activity;
    /**
     * Holds the child goods for the size dialog; itemSearch clears it and fills it again on each
     * call.
     */
    private List<Goods> goodses = new ArrayList<>();

    public CollectPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**列表的地址：收藏的商品*/
    protected String listUrl() {
        // Subclasses override this to list other goods; CommonGoodsPresenter returns the
        // common-goods address.
        return RequestsURL.searchCollectByBranch();
    }

    /**
     * 门店收藏的商品（itemData），收藏列表同时刷新收藏的商品编号 Constant.getCollectItemNo()
     *
     * @param isShowLoading 是否显示加载框
     */
    public void searchCollectByBranch(final boolean isShowLoading) {
        if (isShowLoading) {
            mView.showLoading();
        }
        OpickLoader.onPost(activity, listUrl(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                List<Goods> goodsList = new ArrayList<>();
                try {
                    JSONObject dataObj = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    // The saved favourite item numbers are replaced only when this list really is
                    // the favourites list, so a subclass listing other goods leaves them alone.
                    if (listUrl().equals(RequestsURL.searchCollectByBranch())) {
                        saveCollectItemNo(dataObj);
                    }
                    // A JSONException is only logged, so goodsList may be empty or partly filled,
                    // and it is still shown below.
                    RequestGoods.getRequestGoods(dataObj, goodsList);
                } catch (JSONException e) {
                    LogUtils.i("收藏商品解析错误");
                }
                // Counts are set before promotions, and the returned list is the one passed on to
                // the view.
                goodsList = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodsList);
                goodsList = MatchGoods.setPromotion(goodsList);
                mView.setGoods(goodsList);
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                // Failure and exception both show the no-find view; only a failure also shows the
                // server message in a toast.
                mView.noFind();
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String message) {
                mView.noFind();
                mView.hideLoading();
            }
        });
    }

    /**
     * 登录后取一次收藏的商品编号，商品详情页据此显示收藏状态
     */
    public static void searchCollectItemNo(RxAppCompatActivity activity) {
        // The list is cleared before the request is sent, so until a success arrives, and after
        // any failure, no item counts as a favourite.
        Constant.getCollectItemNo().clear();
        OpickLoader.onPost(activity, RequestsURL.searchCollectByBranch(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    saveCollectItemNo(new JSONObject(Tools.getGson().toJson(bean.getData())));
                } catch (JSONException e) {
                    LogUtils.i("收藏商品解析错误");
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                LogUtils.i("获取收藏商品错误");
            }

            @Override
            public void onException(int code, String message) {
                LogUtils.i("获取收藏商品失败");
            }
        });
    }

    /**
     * 收藏的商品编号换成 data.itemData 中的（含已下架的）
     */
    private static void saveCollectItemNo(JSONObject dataObj) throws JSONException {
        // getJSONArray throws when itemData is missing, and because that happens before the clear
        // below, the list is left as it was.
        JSONArray itemData = dataObj.getJSONArray("itemData");
        List<String> collectItemNo = Constant.getCollectItemNo();
        // The shared list is changed in place, so anyone holding Constant.getCollectItemNo() sees
        // the new numbers.
        collectItemNo.clear();
        for (int i = 0; i < itemData.length(); i++) {
            collectItemNo.add(itemData.getJSONObject(i).getString("itemNo"));
        }
    }

    /**
     * 多规格商品的子商品（parentItemNo），在选规格的对话框中显示
     */
    public void itemSearch(String itemNo, final String itemName) {
        // Clearing first keeps children from an earlier dialog out of this result.
        goodses.clear();
        mView.showLoading();
        Map<String, String> params = RequestsURL.getBaseMap();
        params.put("parentItemNo", itemNo);
        params.put("pageIndex", "1");
        // Page 1 with a page size of 1000 asks for all the children in one request.
        params.put("pageSize", "1000");
        OpickLoader.onPost(activity, RequestsURL.itemSearch(), params, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    JSONObject dataObj = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    RequestGoods.getRequestGoods(dataObj, goodses);
                } catch (JSONException e) {
                    LogUtils.i("获取商品解析错误");
                }
                // If nothing parsed, or parsing threw, the user gets a toast and no dialog opens.
                if (ArrayUtil.isEmpty(goodses)) {
                    ToastUtils.showToast("对不起，没有找到子商品···");
                } else {
                    goodses = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
                    goodses = MatchGoods.setPromotion(goodses);
                    // Counts, then promotions, then sorting, each step using the list the one
                    // before returned; the dialog is titled with itemName.
                    goodses = MatchGoods.sortGoods(goodses, true);
                    mView.showGoodsDialog(goodses, itemName);
                }
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast("对不起，没有找到子商品···");
                mView.hideLoading();
            }
        });
    }

    /**
     * 多规格商品的购买数量：购物车中它的各规格数量之和
     */
    public void setMoreSiseGoodsBuyCount(Goods goods) {
        // The cart map is keyed by sourceNo, and a missing key or an empty list gives a count of
        // 0.
        List<Goods> goodsCartData = Constant.getCartGoodsesMap().get(goods.getSourceNo());
        if (ArrayUtil.isEmpty(goodsCartData)) {
            goods.setRealQty(0);
            return;
        }
        double realQty = 0;
        for (Goods cartGoods : goodsCartData) {
            // Only cart goods whose parentItemNo equals this item's number are added up; for
            // example, sizes with 2 and 3 in the cart give 5.
            if (goods.getItemNo().equals(cartGoods.getParentItemNo())) {
                realQty += cartGoods.getRealQty();
            }
        }
        goods.setRealQty(realQty);
    }
}
