/*
 * Totals the cart held in Constant: money as current unit price times quantity, and counts as
 * summed quantities, either for one source key or across all supplier keys. Supplier keys are
 * built with MatchGoods.getCartKey, and the all-supplier totals pick entries whose key starts with
 * "ZC". The per-item price comes from MatchGoods.getCurPrice, so promotion fields must already be
 * matched on cart goods.
 */
package com.bradavia.jpys.constant;

import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 购物车中某个下单主体的金额与件数
 */
public class CountUtil {

    /**统配（配送中心编号）的购买金额*/
    public static double getBuyMoney(String sourceNo) {
        // A missing key gives a null list, which getMoney counts as 0.
        return getMoney(Constant.getCartGoodsesMap().get(sourceNo), null);
    }

    /**统配的购买件数*/
    public static double getBuyCount(String sourceNo) {
        return getCount(Constant.getCartGoodsesMap().get(sourceNo));
    }

    /**供应商的购买金额*/
    public static double getSupplierBuyMoney(String supcustNo) {
        return getMoney(Constant.getCartGoodsesMap().get(MatchGoods.getCartKey(supcustNo, "1")), null);
    }

    /**
     * 供应商的这些商品（逗号隔开的商品编号）的购买金额；不指定供应商时算所有供应商的
     */
    public static double getSupplierBuyMoney(String supcustNo, String itemNos) {
        // Item numbers are matched exactly against the comma-split list, e.g. "A1,B2" counts only
        // goods A1 and B2; spaces are not trimmed.
        List<String> itemNoList = Arrays.asList(StringUtil.filterNullPointerException(itemNos).split(","));
        if (!StringUtil.isEmpty(supcustNo)) {
            return getMoney(Constant.getCartGoodsesMap().get(MatchGoods.getCartKey(supcustNo, "1")), itemNoList);
        }
        double money = 0;
        for (Map.Entry<String, List<Goods>> entry : Constant.getCartGoodsesMap().entrySet()) {
            // Only direct-supply cart keys carry the "ZC" prefix, so distribution-center entries
            // are left out of this total.
            if (entry.getKey().startsWith("ZC")) {
                money += getMoney(entry.getValue(), itemNoList);
            }
        }
        // Each getMoney result is already rounded, and the sum is rounded again to two places.
        return MathUtil.getDouble2(money);
    }

    /**供应商的购买件数；不指定供应商时算所有供应商的*/
    public static int getSupplierBuyCount(String supcustNo) {
        if (!StringUtil.isEmpty(supcustNo)) {
            return MathUtil.doubleToInt(getCount(Constant.getCartGoodsesMap().get(MatchGoods.getCartKey(supcustNo, "1"))));
        }
        double count = 0;
        for (Map.Entry<String, List<Goods>> entry : Constant.getCartGoodsesMap().entrySet()) {
            if (entry.getKey().startsWith("ZC")) {
                count += getCount(entry.getValue());
            }
        }
        return MathUtil.doubleToInt(count);
    }

    private static double getMoney(List<Goods> goodses, List<String> itemNos) {
        double money = 0;
        if (goodses != null) {
            for (Goods goods : goodses) {
                if (itemNos == null || itemNos.contains(goods.getItemNo())) {
                    // A null itemNos means no filter; e.g. a unit price of 8 times quantity 2.5
                    // adds 20.
                    money += MatchGoods.getCurPrice(goods) * goods.getRealQty();
                }
            }
        }
        return MathUtil.getDouble2(money);
    }

    private static double getCount(List<Goods> goodses) {
        double count = 0;
        if (goodses != null) {
            for (Goods goods : goodses) {
                count += goods.getRealQty();
            }
        }
        // Rounded to six places so that summing fractional quantities does not carry
        // floating-point noise into the count.
        return MathUtil.getDouble6(count);
    }
}
