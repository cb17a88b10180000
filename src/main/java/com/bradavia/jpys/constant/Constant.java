/*
 * Holds process-wide static state: the logged-in admin and common settings, the cart keyed by
 * source, per-category goods caches with their query times, collected item numbers and the current
 * source number. The getters hand out the live maps and list rather than copies, so MatchGoods,
 * CountUtil and UpdataCart read and change them in place through these getters.
 */
package com.bradavia.jpys.constant;

import com.bradavia.jpys.bean.Admin;
import com.bradavia.jpys.bean.CommonSetting;
import com.bradavia.jpys.bean.Goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录后的全局状态与购物车。
 */
public class Constant {

    /**
     * Null until setAdmin is called; RequestGoods, Promotion and UpdataCart check for null before
     * reading branch numbers from it.
     */
    private static Admin admin;
    private static CommonSetting commonSetting;

    /**购物车：来源（统配为配送中心编号，直配为供应商编号）→ 商品*/
    private static final Map<String, List<Goods>> cartGoodsesMap = new HashMap<>();
    /**已查询过的类别商品，及查询时间*/
    private static final Map<String, List<Goods>> clsGoodsMap = new HashMap<>();
    /**
     * Keyed the same way as clsGoodsMap, holding the time each category was last queried.
     */
    private static final Map<String, Long> clickTimeMap = new HashMap<>();
    /**收藏的商品编号*/
    private static final List<String> collectItemNo = new ArrayList<>();
    private static String sourceNo;

    /**小程序支付的订单号与金额*/
    public static String sheetNo;
    public static double realPayAmt;

    public static Admin getAdmin() {
        return admin;
    }

    public static void setAdmin(Admin admin) {
        Constant.admin = admin;
    }

    public static CommonSetting getCommonSetting() {
        return commonSetting;
    }

    public static void setCommonSetting(CommonSetting commonSetting) {
        Constant.commonSetting = commonSetting;
    }

    /**
     * Returns the live cart map; MatchGoods.setBuyGoodses removes a key as soon as its list
     * becomes empty, so present keys normally hold non-empty lists.
     */
    public static Map<String, List<Goods>> getCartGoodsesMap() {
        return cartGoodsesMap;
    }

    public static Map<String, List<Goods>> getClsGoodsMap() {
        return clsGoodsMap;
    }

    public static Map<String, Long> getClickTimeMap() {
        return clickTimeMap;
    }

    public static List<String> getCollectItemNo() {
        return collectItemNo;
    }

    public static String getSourceNo() {
        return sourceNo;
    }

    public static void setSourceNo(String sourceNo) {
        Constant.sourceNo = sourceNo;
    }
}
