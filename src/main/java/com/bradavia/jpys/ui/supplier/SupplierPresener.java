/*
 * Loads a supplier's goods categories and goods by POST requests and reports them to the view.
 * searchItemCls appends each displayed category to the caller's list and hands that list back
 * through setClsAdapter whatever the outcome. supplierItemSearch opens the loading indicator,
 * parses and normalizes one category's goods, runs them through MatchGoods by supplier and passes
 * them to setGoodsAdapter, or on failure hides loading and shows the empty view.
 */
package com.bradavia.jpys.ui.supplier;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.SupplierGoodsCls;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierPresener extends BasePresenter<ISupplierView> {
    /**
     * Reused across requests and cleared at the start of each successful reply.
     */
    private List<Goods> goodses = new ArrayList<>();
    private int pageSize = 1000;//设置的足够大,每次取所有商品
    private int pageIndex = 1;//每次请求取第一页
    private RxAppCompatActivity activity;
    public SupplierPresener(RxAppCompatActivity activity) {
        this.activity = activity;
    }
    /**
     * 获取供应商商品种类
     */
    public void searchItemCls(final List<SupplierGoodsCls> goodsClses, String supcustNo) {
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("supcustNo", supcustNo);
        OpickLoader.onPost(activity, RequestsURL.searchItemCls(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    // bean.getData() is serialized back to JSON with Gson and read as a JSONObject
                    // so the maintainCls array can be walked item by item.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    JSONArray jsonArray = json.getJSONArray("maintainCls");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SupplierGoodsCls goodsCls = Tools.getGson().fromJson(jsonArray.getJSONObject(i).toString(), SupplierGoodsCls.class);
                        if ("1".equals(goodsCls.getIsDisPlay())) {
                            goodsClses.add(goodsCls);
                        }
                    }
                    mView.setClsAdapter(goodsClses);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the categories already added stay and are still delivered,
                    // so the view goes on to its goods request.
                    mView.setClsAdapter(goodsClses);
                    LogUtils.i("获取供应商商品类别解析错误");
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                // Failure paths deliver the list too, possibly empty; the view still adds its
                // all-goods entry to it.
                mView.setClsAdapter(goodsClses);

                LogUtils.i("获取供应商商品类别错误");
            }

            @Override
            public void onException(int errorNo, String error) {
                mView.setClsAdapter(goodsClses);

                LogUtils.i("获取供应商商品类别失败");
            }
        });
    }

    /**
     * 获取供应商商品
     */
    public void supplierItemSearch(final String supcustNo, String itemClsNo) {
        // The loading indicator opens before the request; each reply path closes it, the success
        // path through setGoodsAdapter.
        mView.showLoading();
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("supcustNo", supcustNo);
        map.put("itemClsNo", itemClsNo);
        // One page of up to 1000 items, so a category comes back in a single request.
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("condition", "");
        map.put("modifyDate", "");
        OpickLoader.onPost(activity, RequestsURL.supplierItemSearch(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                // The loop below only appends, so leftovers from the previous category (or from the
                // reply to an earlier tap) would mix into the new list.
                goodses.clear();//先清理已有的
                try {
                    Goods goods;
                    JSONObject json = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    JSONArray jsonArray = json.getJSONArray("itemData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        goods = Tools.getGson().fromJson(jsonArray.getJSONObject(i).toString(), Goods.class);
                        // Only items with status "1" whose shopStewardDisplay is not "0" are
                        // listed; off-shelf and hidden items are skipped.
                        if ("1".equals(goods.getStatus()) && !"0".equals(goods.getShopStewardDisplay())) {// 上架的商品
                            if (goods.getSupplySpec() <= 0) {
                                goods.setSupplySpec(1);//供货规格若小于等于0则默认为1
                            }
                        } else continue;
                        // These defaults give later quantity handling usable bounds: e.g. a
                        // minSupplyQty of 0 becomes 1 and a maxSupplyQty of -1 becomes
                        // Integer.MAX_VALUE, in effect no upper limit.
                        if (goods.getMinSupplyQty() <= 0) {
                            goods.setMinSupplyQty(1);//最低起订数量若小于等于0重新赋值为1
                        }
                        if (goods.getMaxSupplyQty() <= 0) {
                            goods.setMaxSupplyQty(Integer.MAX_VALUE);//最大起订数量若小于等于0重新赋值为int最大数
                        }
                        // Stock is set unlimited and each item gets the supplier as sourceNo and
                        // source type "1"; the activity's onStart later reads sourceNo from the
                        // first item.
                        goods.setStockQty(Integer.MAX_VALUE);//库存不限
                        goods.setSourceNo(supcustNo);
                        goods.setSourceType("1");
                        goodses.add(goods);
                    }
                } catch (JSONException e) {
                    // Items parsed before the error stay in the list and are still delivered
                    // below.
                    e.printStackTrace();
                    LogUtils.i("获取供应商商品解析错误");
                }
                // The list returned by MatchGoods.setBuyCount for this supplier replaces goodses
                // and goes to the view; if nothing passed the filter, setGoodsAdapter shows the
                // empty view.
                goodses = MatchGoods.setBuyCount(supcustNo, goodses);
                mView.setGoodsAdapter(goodses);
            }

            @Override
            public void onFail(BaseBean bean) {
                // onFail shows the server's message in a toast; onException only logs.
                ToastUtils.showToast(bean.getMsg());
                mView.hideLoading();
                mView.noFind();

                LogUtils.i("获取供应商商品错误");
            }

            @Override
            public void onException(int errorNo, String error) {
                mView.hideLoading();
                mView.noFind();

                LogUtils.i("获取供应商商品失败");
            }
        });
    }
}
