/*
 * Runs the supplier goods search for the activity screen and shapes the reply into a Goods list
 * for IActivityDealerView. supplierItemSearch shows loading, posts the search parameters and, on
 * success, parses "itemData" item by item. It skips hidden or inactive items, fills default
 * quantity limits, stamps the source supplier and applies stored buy counts through MatchGoods.
 * The list then goes to setGoodsAdapter. On failure or exception, loading is hidden and the empty
 * view is shown.
 */
package com.bradavia.jpys.ui.activitydealer;

import android.text.TextUtils;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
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

public class ActivityDealerPresenter extends BasePresenter<IActivityDealerView> {
    private List<Goods> goodses = new ArrayList<>();
    /**
     * Only page 1 is ever requested, so a single reply carries at most 1000 items.
     */
    private int pageSize = 1000;
    private int pageIndex = 1;
    private RxAppCompatActivity activity;

    public ActivityDealerPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 根据供应商货号查询商品。
     */
    public void supplierItemSearch(String shipperNo,String data) {
        mView.showLoading();
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("supcustNo", shipperNo);
        map.put("itemClsNo", "");
        map.put("searchItemNos", data);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("condition", "");
        map.put("modifyDate", "");
        OpickLoader.onPost(activity, RequestsURL.supplierItemSearch(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The list is cleared when the reply comes, so that a repeated search does not
                // append to old results or to another pending search's reply.
                goodses.clear();
                try {
                    // The reply data is turned back into JSON text with Gson, so org.json can
                    // reach its "itemData" array.
                    JSONArray itemData = new JSONObject(Tools.getGson().toJson(baseBean.getData())).getJSONArray("itemData");
                    for (int i = 0; i < itemData.length(); i++) {
                        Goods goods = Tools.getGson().fromJson(itemData.getJSONObject(i).toString(), Goods.class);
                        // Only status "1" items whose shopStewardDisplay is not "0" are listed;
                        // they get a supplySpec of 1 when theirs is 0 or less.
                        if (!"1".equals(goods.getStatus()) || "0".equals(goods.getShopStewardDisplay())) continue;
                        if (goods.getSupplySpec() <= 0) {
                            goods.setSupplySpec(1.0);
                        }
                        // A non-positive minimum order becomes 1, e.g. 0 becomes 1.0, and a
                        // non-positive maximum becomes Integer.MAX_VALUE so it does not cap
                        // counts.
                        if (goods.getMinSupplyQty()<=0){
                            goods.setMinSupplyQty(1.0);
                        }
                        if (goods.getMaxSupplyQty()<=0){
                            goods.setMaxSupplyQty(Integer.MAX_VALUE);
                        }
                        // Stock is set to Integer.MAX_VALUE for every listed item, so stock never
                        // limits the count here.
                        goods.setStockQty(Integer.MAX_VALUE);
                        // Without a shipperNo, each item's own supcustNo becomes its sourceNo,
                        // which later drives buy count matching.
                        if (TextUtils.isEmpty(shipperNo)) {
                            goods.setSourceNo(goods.getSupcustNo());
                        } else {
                            goods.setSourceNo(shipperNo);
                        }
                        goods.setSourceType("1");
                        goodses.add(goods);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("获取供应商商品解析错误");
                }
                // With one supplier the whole list is matched in one call; otherwise each item is
                // matched by its own sourceNo.
                if (!TextUtils.isEmpty(shipperNo)) {
                    goodses = MatchGoods.setBuyCount(shipperNo, goodses);
                }else{
                    for (int i=0;i<goodses.size();i++){
                        Goods goods = goodses.get(i);
                        if (goods!=null){
                            goodses.set(i,MatchGoods.setBuyCount(goods.getSourceNo(),goods));
                        }
                    }
                }
                mView.setGoodsAdapter(goodses);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMsg());
                mView.hideLoading();
                mView.noFind();
                LogUtils.i("获取供应商商品错误");
            }

            @Override
            public void onException(int code, String msg) {
                mView.hideLoading();
                mView.noFind();
                LogUtils.i("获取供应商商品失败");

            }
        });
    }
}
