/*
 * Turns the itemData array of a search response into Goods, keeping only published, shop-visible
 * rows and appending them to the caller's list. Each kept item gets a default order spec and
 * minimum and maximum quantities, unbounded stock where stock is not checked, the admin's
 * distribution branch as its source, and sourceType "0", which MatchGoods.getCartKey leaves
 * unprefixed.
 */
package com.bradavia.jpys.constant;

import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.utils.system.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 解析 itemSearch 返回的统配商品
 */
public class RequestGoods {

    /**
     * data.itemData 中已发布（pubStatus 0）且门店可见（shopStewardDisplay 不为 0）的商品加入 goodses，
     * 补上默认的订货规格、起订量、限购量与库存，下单主体为配送中心
     */
    public static void getRequestGoods(JSONObject data, List<Goods> goodses) throws JSONException {
        JSONArray itemData = data.getJSONArray("itemData");
        for (int i = 0; i < itemData.length(); i++) {
            Goods goods = Tools.getGson().fromJson(itemData.getJSONObject(i).toString(), Goods.class);
            // A null row from Gson, or an unpublished or hidden item, is skipped without stopping
            // the loop.
            if (goods == null || !"0".equals(goods.getPubStatus()) || "0".equals(goods.getShopStewardDisplay())) {
                continue;
            }
            if (goods.getSupplySpec() <= 0) {
                goods.setSupplySpec(1);
            }
            if (goods.getMinSupplyQty() <= 0) {
                goods.setMinSupplyQty(1);
            }
            // A zero or negative limit means unbounded.
            if (goods.getMaxSupplyQty() <= 0) {
                goods.setMaxSupplyQty(Integer.MAX_VALUE);
            }
            //云仓、门店配送、虚拟品、多规格商品及不控制库存时不判断库存
            if ("1".equals(goods.getDeliveryType()) || "3".equals(goods.getDeliveryType()) || "2".equals(goods.getSpecType())
                    || (Constant.getCommonSetting() != null && "0".equals(Constant.getCommonSetting().getIsStock()))) {
                goods.setStockQty(Integer.MAX_VALUE);
            }
            if (Constant.getAdmin() != null) {
                goods.setSourceNo(Constant.getAdmin().getDbBranchNo());
            }
            goods.setSourceType("0");
            goodses.add(goods);
        }
    }
}
