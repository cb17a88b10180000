/*
 * Sends the whole local cart to the server as one JSON array, posted with the base request
 * parameters. Each cart entry is written with its quantity, source, original price and the current
 * unit price from MatchGoods.getCurPrice, so promotion fields must be matched before this runs.
 * The request is tied to an RxAppCompatActivity, and its result is only logged.
 */
package com.bradavia.jpys.constant;

import android.app.Activity;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 把本地购物车同步给后台（离开商品页面时）
 */
public class UpdataCart {

    public static void updata(Activity activity) {
        // Without a logged-in admin or an RxAppCompatActivity, nothing is sent.
        if (Constant.getAdmin() == null || !(activity instanceof RxAppCompatActivity)) {
            return;
        }
        JSONArray items = new JSONArray();
        try {
            for (List<Goods> goodses : Constant.getCartGoodsesMap().values()) {
                for (Goods goods : goodses) {
                    JSONObject obj = new JSONObject();
                    obj.put("itemNo", goods.getItemNo());
                    obj.put("realQty", goods.getRealQty());
                    obj.put("sourceNo", goods.getSourceNo());
                    obj.put("origPrice", goods.getOrgiPrice());
                    // This is the price charged at the current quantity, e.g. the flash price
                    // while the quantity is within its limit.
                    obj.put("validPrice", MatchGoods.getCurPrice(goods));
                    obj.put("sourceType", goods.getSourceType());
                    obj.put("specType", goods.getSpecType());
                    obj.put("branchNo", Constant.getAdmin().getBranchNo());
                    obj.put("parentItemNo", goods.getParentItemNo());
                    // A null promotion number is sent as an empty string.
                    obj.put("currentPromotionNo", goods.getCurrentPromotionNo() == null ? "" : goods.getCurrentPromotionNo());
                    items.put(obj);
                }
            }
        } catch (JSONException e) {
            // On a JSON error, the entries built so far are still posted.
            e.printStackTrace();
        }
        Map<String, String> map = RequestsURL.getBaseMap();
        // An empty cart is sent as an empty string rather than "[]".
        map.put("items", items.length() == 0 ? "" : items.toString());
        OpickLoader.onPost((RxAppCompatActivity) activity, RequestsURL.getShoppingCartInfo(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                LogUtils.i("购物车已同步");
            }

            @Override
            public void onFail(BaseBean bean) {
                LogUtils.i("购物车同步错误");
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("购物车同步失败");
            }
        });
    }
}
