/*
 * Drives the new goods-detail screen. Each request method adds its parameters to the map from
 * RequestsURL.getBaseMap, posts it through OpickLoader with the activity, and turns the reply into
 * calls on mView. Item replies are parsed through RequestGoods or Gson into Goods objects, then
 * passed through MatchGoods for cart quantities and promotions, and lists are also sorted. The two
 * list fields are cleared when their request starts and reassigned in the success callback. Every
 * method except searchSalesVolume and setMoreSiseGoodsBuyCount shows loading first and hides it on
 * success, failure and exception.
 */
package com.bradavia.jpys.ui.goodsdetail;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailNewPresenter extends BasePresenter<IGoodsDetailNewView> {

    /**
     * Child goods found by parentItemNo; RequestGoods fills it, MatchGoods results replace it, and
     * it is then handed to showGoodsDialog.
     */
    private List<Goods> goodses = new ArrayList<>();
    /**
     * Goods for the buy-gift lookup; handled the same way and passed to buyGiftData.
     */
    private List<Goods> goodsData = new ArrayList<>();
    /**
     * Never changed in this class, so both paged requests always send page 1 with a page size of
     * 1000.
     */
    private int pageIndex = 1; //当前页数

    private RxAppCompatActivity activity;

    public GoodsDetailNewPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * @param branchNo 门店id
     * @param itemNo   商品id
     * @return void
     * @description 查询该商品总销售量
     */
    public void searchSalesVolume(String branchNo, String itemNo) {
        // The reply's data is cast straight to String as the total sales volume.
        Map<String, String> params = RequestsURL.getBaseMap();
        params.put("branchNo", branchNo);
        params.put("itemNo", itemNo);

        OpickLoader.onPost(activity, RequestsURL.getBranchSlae(), params, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                // A missing bean or data is handled like onFail and onException: each shows an
                // empty string, so the view is updated on every outcome.
                if (bean == null || null == bean.getData()) {
                    mView.showSalesVolume("");
                    LogUtils.i("总销量解析失败");
                    return;
                }
                mView.showSalesVolume((String) bean.getData());
            }

            @Override
            public void onFail(BaseBean bean) {
                mView.showSalesVolume("");
                LogUtils.i("总销量解析失败");
            }

            @Override
            public void onException(int code, String message) {
                mView.showSalesVolume("");
                LogUtils.i("总销量解析出错");
            }
        });
    }


    /**
     * @return void
     * @description 加载局部满赠
     */
    public void searchBuyGiftGoods(String itemNo) {
        // Cleared before the request so the list holds only this reply; the callback fills it
        // later.
        goodsData.clear();
        mView.showLoading();
        Map<String, String> params = RequestsURL.getBaseMap();
        params.put("searchItemNos", itemNo);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "1000");
        OpickLoader.onPost(activity,
                RequestsURL.itemSearch(),
                params,
                new DefaultObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        try {
                            // Data is re-serialized with Gson and parsed as a JSONObject for
                            // RequestGoods. Null data serializes to "null", which JSONObject
                            // rejects. The catch then lets the code go on with whatever was added,
                            // possibly nothing.
                            JSONObject dataObj = new JSONObject(Tools.getGson().toJson(bean.getData()));
                            RequestGoods.getRequestGoods(dataObj, goodsData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i("获取商品解析错误");
                        }

                        // Quantities are matched against the admin's branch, promotions are
                        // applied, then the list is sorted with false; the view receives the list
                        // even when it is empty.
                        goodsData = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodsData);
                        goodsData = MatchGoods.setPromotion(goodsData);
                        goodsData = MatchGoods.sortGoods(goodsData, false);
                        mView.buyGiftData(goodsData);

                        mView.hideLoading();
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        ToastUtils.showToast(bean.getMsg());
                        mView.noFind();
                        mView.hideLoading();
                        LogUtils.i("获取商品错误");

                    }

                    @Override
                    public void onException(int code, String message) {
                        mView.noFind();
                        mView.hideLoading();
                        LogUtils.i("获取商品失败");
                    }
                });
    }


    /**
     * 通过goodsNo进行商品数据查询(针对配送方式等)
     */
    public void itemSearch(String goodsNo) {
        mView.showLoading();
        Map<String, String> params = RequestsURL.getBaseMap();
        params.put("searchItemNos", goodsNo);
        // Only the first entry of itemData is used, so the page size only bounds the reply.
        params.put("pageIndex", "1");
        params.put("pageSize", "500");

        OpickLoader.onPost(activity,
                RequestsURL.itemSearch(),
                params,
                new DefaultObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        try {
                            JSONObject dataObj = new JSONObject(Tools.getGson().toJson(bean.getData()));
                            JSONArray jsonArray = dataObj.getJSONArray("itemData");
                            // An empty itemData reports not found.
                            if (jsonArray.length() > 0) {     //已经存在商品
                                Goods goods = Tools.getGson().fromJson(jsonArray.getJSONObject(0).toString(), Goods.class);
                                // The item is rejected when Gson yields null, when pubStatus is
                                // not "0" or when shopStewardDisplay is "0"; each case ends in
                                // noFind.
                                if (goods == null || !"0".equals(goods.getPubStatus()) || "0".equals(goods.getShopStewardDisplay())) {
                                    mView.noFind();
                                } else {
                                    // Non-positive limits get defaults: supplySpec and
                                    // minSupplyQty become 1 and maxSupplyQty becomes
                                    // Integer.MAX_VALUE. A reply with 0, 0 and 0 ends as 1, 1 and
                                    // 2147483647.
                                    if (goods.getSupplySpec() <= 0) {      //最小订货量
                                        goods.setSupplySpec(1);
                                    }

                                    if (goods.getMinSupplyQty() <= 0) {    //起订量
                                        goods.setMinSupplyQty(1);
                                    }

                                    if (goods.getMaxSupplyQty() <= 0) {    //最大订货量
                                        goods.setMaxSupplyQty(Integer.MAX_VALUE);
                                    }

                                    // Stock becomes Integer.MAX_VALUE when the common setting
                                    // isStock is "0". The check below does the same for
                                    // deliveryType "1" or "3" and for specType "2".
                                    if ("0".equals(Constant.getCommonSetting().getIsStock())) {     //不控制库存
                                        goods.setStockQty(Integer.MAX_VALUE);
                                    }

                                    if ("1".equals(goods.getDeliveryType()) || "3".equals(goods.getDeliveryType())
                                            || "0".equals(Constant.getCommonSetting().getIsStock()) || "2".equals(goods.getSpecType())) {  //云仓、门店配送、虚拟品不判断是否缺货
                                        goods.setStockQty(Integer.MAX_VALUE);
                                    }

                                    // sourceNo must be set before setBuyCount, which receives it
                                    // as the branch to match against.
                                    goods.setSourceNo(Constant.getAdmin().getDbBranchNo());   //下单主体
                                    goods.setSourceType("0");

                                    goods = MatchGoods.setBuyCount(goods.getSourceNo(), goods);
                                    goods = MatchGoods.setPromotion(goods);

                                    mView.initData(goods);
                                }
                            } else {
                                mView.noFind();
                            }

                        } catch (JSONException e) {
                            // getJSONArray throws when itemData is absent, so a reply without it
                            // also ends in noFind.
                            e.printStackTrace();
                            mView.noFind();
                            LogUtils.i("获取商品解析错误");
                        }
                        // Reached after the found branch, the not-found branch and a parse error
                        // alike, so loading is always hidden on success.
                        mView.hideLoading();
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        ToastUtils.showToast(bean.getMsg());
                        mView.noFind();
                        mView.hideLoading();
                        LogUtils.i("获取商品错误");
                    }

                    @Override
                    public void onException(int code, String message) {
                        mView.noFind();
                        mView.hideLoading();
                        LogUtils.i("获取商品失败");
                    }
                });
    }


    /**
     * 通过goodsNo进行商品数据查询
     */
    public void itemSearch(String goodsNo, String goodsName) {
        // Searches by parentItemNo, so the reply lists the children of goodsNo; goodsName is only
        // passed on to the dialog.
        goodses.clear();
        mView.showLoading();
        Map<String, String> params = RequestsURL.getBaseMap();
        params.put("parentItemNo", goodsNo);
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", "1000");
        OpickLoader.onPost(activity,
                RequestsURL.itemSearch(),
                params,
                new DefaultObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        try {
                            JSONObject dataObj = new JSONObject(Tools.getGson().toJson(bean.getData()));
                            RequestGoods.getRequestGoods(dataObj, goodses);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i("获取商品解析错误");
                        }

                        // An empty list shows a toast instead of the dialog, including a list left
                        // empty by a parse error. Sorting here passes true, where the buy-gift
                        // list passes false.
                        if (ArrayUtil.isEmpty(goodses)) {
                            ToastUtils.showToast("对不起，没有找到子商品···");
                        } else {
                            goodses = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
                            goodses = MatchGoods.setPromotion(goodses);
                            goodses = MatchGoods.sortGoods(goodses, true);

                            mView.showGoodsDialog(goodses, goodsName);
                        }
                        mView.hideLoading();
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        // A failure shows the server message and then the generic not-found toast.
                        ToastUtils.showToast(bean.getMsg());
                        ToastUtils.showToast("对不起，没有找到子商品···");
                        mView.hideLoading();
                        LogUtils.i("获取商品错误");

                    }

                    @Override
                    public void onException(int code, String message) {
                        ToastUtils.showToast("对不起，没有找到子商品···");
                        mView.hideLoading();
                        LogUtils.i("获取商品失败");
                    }
                });
    }


    /**
     * Sends status as its decimal string. Only onSuccess calls collect with that same status, so a
     * failed request leaves the view's collected state as it was.
     */
    public void supplyCollect(int status, String goodsNo) {
        mView.showLoading();
        Map<String, String> params = RequestsURL.getBaseMap();
        params.put("status", status + "");
        params.put("itemNo", goodsNo);

        OpickLoader.onPost(activity,
                RequestsURL.supplyCollect(),
                params,
                new DefaultObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        mView.collect(status);
                        ToastUtils.showToast(bean.getMsg());
                        mView.hideLoading();
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        ToastUtils.showToast(bean.getMsg());
                        mView.hideLoading();
                        LogUtils.i("收藏商品错误");
                    }

                    @Override
                    public void onException(int code, String message) {
                        mView.hideLoading();
                        LogUtils.i("收藏商品失败");
                    }
                });
    }

    public void setMoreSiseGoodsBuyCount(Goods goods) {
        // Reads the cart list kept for the goods' sourceNo. With no list or an empty one the
        // method returns early, and realQty keeps its previous value.
        List<Goods> goodsCartData = Constant.getCartGoodsesMap().get(goods.getSourceNo());       //获取购物车中该下单主体的商品
        if (ArrayUtil.isEmpty(goodsCartData)) {
            return;
        }

        int realQty = 0;
        // Adds the realQty of every cart entry whose parentItemNo equals this item's itemNo.
        // Children holding 2 and 3 in the cart give 5; no match gives 0.
        for (int i = 0; i < goodsCartData.size(); i++) {
            Goods cartGoods = goodsCartData.get(i);
            if (goods.getItemNo().equals(cartGoods.getParentItemNo())) {
                realQty += cartGoods.getRealQty();
            }
        }
        goods.setRealQty(realQty);
    }
}
