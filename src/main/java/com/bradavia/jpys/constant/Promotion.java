/*
 * Parses the promotion payload into cached sheets, bundle goods and gift indexes, and holds the
 * supplier list. savePromotion clears every cache and rebuilds it, sending BD sheets to
 * saveBDGoods and reading items and filterNos before details so that getDetail can use them.
 * MatchGoods then checks each Sheet with isRunning and covers. All caches are static and shared,
 * so a reload replaces what earlier callers read.
 */
package com.bradavia.jpys.constant;

import android.text.TextUtils;

import com.bradavia.jpys.bean.BGGoods;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.PromotionDetailNew;
import com.bradavia.jpys.bean.Supplier;
import com.bradavia.jpys.utils.system.DateUtils;
import com.bradavia.jpys.utils.system.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 促销与供应商缓存。
 * getAllPromotion 返回 {"promotions":[促销单]}，促销单：
 * sheetNo、sheetType（MS/ZK/SD/FS/MJ/MQ/BG/BGPP/BGCLS/BF/SZ/BD）、filterType（0:全场 1:单品 2:类别 3:品牌）、
 * startDate、endDate、explain、bgType（1:每满）、discount（类别、品牌、全场折扣）、
 * items（单品：itemNo 及 price/qty/discount）、filterNos（类别编号或品牌编号）、
 * details（档位：reachVal、subMoney、giftGoodsPromotion 赠品）、goods（BD 捆绑商品）。
 */
public class Promotion {

    /**
     * Public and mutable; the code in this class never fills or clears it.
     */
    public static ArrayList<Supplier> suppliers = new ArrayList<>();

    /**所有促销单（捆绑除外）*/
    static final List<Sheet> sheets = new ArrayList<>();
    /**捆绑商品*/
    private static final List<Goods> bdGoodses = new ArrayList<>();
    /**类别买赠：类别编号 → 赠品*/
    private static final Map<String, List<BGGoods>> clsMap = new HashMap<>();
    /**赠品 id → 赠品*/
    private static final Map<String, BGGoods> giftMap = new HashMap<>();

    /**
     * 一张促销单
     */
    static class Sheet {
        String sheetNo;
        String sheetType;
        /**
         * Decides how covers matches goods; it defaults to "1" (single item) when missing.
         */
        String filterType;
        String startDate;
        String endDate;
        String explain;
        String bgType;
        /**
         * Used by ZK sheets when an item row has no discount of its own; 0 when absent.
         */
        double discount;
        /**单品：商品编号 → 该商品的价格、数量、折扣*/
        final Map<String, JSONObject> items = new HashMap<>();
        /**
         * Holds class-number prefixes for filterType 2 or brand numbers for filterType 3; for
         * BGCLS these are also the classes that gifts are indexed under.
         */
        final Set<String> filterNos = new HashSet<>();
        final List<PromotionDetailNew> details = new ArrayList<>();

        /**今天是否在活动期内（两端都算）*/
        boolean isRunning() {
            // Compares now against both timestamps inclusively, so a sheet counts as running at
            // its exact start and end instants.
            long now = System.currentTimeMillis();
            return now >= DateUtils.getDateTimestamp(startDate) && now <= DateUtils.getDateTimestamp(endDate);
        }

        /**促销是否包含该商品*/
        boolean covers(Goods goods) {
            // Whole-store sheets cover everything; any filterType other than 0, 2 or 3 falls back
            // to the item map.
            if ("0".equals(filterType)) {
                return true;
            }
            if ("2".equals(filterType)) {
                for (String clsNo : filterNos) {
                    // A prefix match lets a parent class number cover its sub-classes; goods
                    // without a class never match.
                    if (goods.getItemClsno() != null && goods.getItemClsno().startsWith(clsNo)) {
                        return true;
                    }
                }
                return false;
            }
            if ("3".equals(filterType)) {
                return filterNos.contains(goods.getItemBrandno());
            }
            return items.containsKey(goods.getItemNo());
        }
    }

    /**
     * 解析全部促销，替换之前的缓存
     */
    public static void savePromotion(JSONObject data) throws JSONException {
        JSONArray array = data.getJSONArray("promotions");
        // All caches are cleared before parsing, so if a row throws partway, the caches keep only
        // what was read before the exception.
        sheets.clear();
        bdGoodses.clear();
        clsMap.clear();
        giftMap.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            Sheet sheet = new Sheet();
            sheet.sheetNo = obj.optString("sheetNo");
            sheet.sheetType = obj.optString("sheetType");
            sheet.filterType = obj.optString("filterType", "1");
            sheet.startDate = obj.optString("startDate");
            sheet.endDate = obj.optString("endDate");
            sheet.explain = obj.optString("explain");
            sheet.bgType = obj.optString("bgType");
            sheet.discount = obj.optDouble("discount", 0);
            if ("BD".equals(sheet.sheetType)) {
                // Bundle sheets are kept only as goods and never added to sheets, so match never
                // sees them.
                saveBDGoods(sheet, obj.optJSONArray("goods"));
                continue;
            }
            JSONArray items = obj.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                // Items are keyed by itemNo, so a repeated itemNo keeps the later row, and a row
                // without itemNo throws.
                sheet.items.put(items.getJSONObject(j).getString("itemNo"), items.getJSONObject(j));
            }
            JSONArray filterNos = obj.optJSONArray("filterNos");
            for (int j = 0; filterNos != null && j < filterNos.length(); j++) {
                sheet.filterNos.add(filterNos.getString(j));
            }
            // Details are parsed last because getDetail reads this sheet's items and filterNos.
            JSONArray details = obj.optJSONArray("details");
            for (int j = 0; details != null && j < details.length(); j++) {
                sheet.details.add(getDetail(sheet, details.getJSONObject(j)));
            }
            sheets.add(sheet);
        }
    }

    /**
     * 一个档位：满 reachVal（金额或件数）减 subMoney，或赠 giftGoodsPromotion
     */
    private static PromotionDetailNew getDetail(Sheet sheet, JSONObject obj) throws JSONException {
        PromotionDetailNew detail = new PromotionDetailNew();
        detail.setSheetType(sheet.sheetType);
        detail.setFilterType(sheet.filterType);
        detail.setBgType(sheet.bgType);
        detail.setExplain(sheet.explain);
        detail.setEndDate(sheet.endDate);
        detail.setReachVal(obj.optDouble("reachVal", 0));
        detail.setSubMoney(obj.optDouble("subMoney", 0));
        // Single-item sheets list their item numbers comma-joined, in HashMap key order.
        if ("1".equals(sheet.filterType)) {
            detail.setItemNos(TextUtils.join(",", sheet.items.keySet()));
        }
        List<BGGoods> gifts = new ArrayList<>();
        JSONArray array = obj.optJSONArray("giftGoodsPromotion");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Copies the gift row through its string form so the keys added below do not change
            // the source array.
            JSONObject giftObj = new JSONObject(array.getJSONObject(i).toString());
            giftObj.put("sheetNo", sheet.sheetNo);
            giftObj.put("explain", sheet.explain);
            giftObj.put("startDate", sheet.startDate);
            giftObj.put("endDate", sheet.endDate);
            giftObj.put("buyQty", detail.getReachVal());
            if (!giftObj.has("orderedQty")) {
                // Defaults to the tier threshold truncated to an int, e.g. reachVal 3.0 gives 3.
                giftObj.put("orderedQty", (int) detail.getReachVal());
            }
            BGGoods gift = Tools.getGson().fromJson(giftObj.toString(), BGGoods.class);
            gifts.add(gift);
            // Gifts are indexed by id across all sheets; a repeated id keeps the last gift.
            giftMap.put(gift.getId(), gift);
            if ("BGCLS".equals(sheet.sheetType)) {
                // A class-gift sheet indexes each gift under every class it filters, so one gift
                // can sit in several lists.
                for (String clsNo : sheet.filterNos) {
                    List<BGGoods> clsGifts = clsMap.get(clsNo);
                    if (clsGifts == null) {
                        clsGifts = new ArrayList<>();
                        clsMap.put(clsNo, clsGifts);
                    }
                    clsGifts.add(gift);
                }
            }
        }
        detail.setGiftGoodsPromotion(gifts);
        return detail;
    }

    /**
     * 捆绑商品：统配下单，不限库存
     */
    private static void saveBDGoods(Sheet sheet, JSONArray array) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            Goods goods = Tools.getGson().fromJson(array.getJSONObject(i).toString(), Goods.class);
            goods.setPromotionType("BD");
            goods.setIsBind(2);
            goods.setPromotionSheetNo(sheet.sheetNo);
            goods.setStartDate(sheet.startDate);
            goods.setEndDate(sheet.endDate);
            // Applies the same defaults as RequestGoods: the base price comes from price, spec and
            // minimum default to 1, and the maximum and stock are unbounded.
            if (goods.getOrgiPrice() <= 0) {
                goods.setOrgiPrice(goods.getPrice());
            }
            if (goods.getSupplySpec() <= 0) {
                goods.setSupplySpec(1);
            }
            if (goods.getMinSupplyQty() <= 0) {
                goods.setMinSupplyQty(1);
            }
            if (goods.getMaxSupplyQty() <= 0) {
                goods.setMaxSupplyQty(Integer.MAX_VALUE);
            }
            goods.setStockQty(Integer.MAX_VALUE);
            if (Constant.getAdmin() != null) {
                // The source is the admin's distribution branch at parse time, so the admin must
                // be set before savePromotion for bundles to carry a source.
                goods.setSourceNo(Constant.getAdmin().getDbBranchNo());
            }
            goods.setSourceType("0");
            bdGoodses.add(goods);
        }
    }

    /**所有捆绑商品（含不在活动期内的）*/
    public static List<Goods> getBDGoodses() {
        return bdGoodses;
    }

    /**类别编号 → 该类别买赠的赠品（含不在活动期内的）*/
    public static Map<String, List<BGGoods>> getClsMap() {
        return clsMap;
    }

    /**赠品 id → 赠品*/
    public static Map<String, BGGoods> getGiftMap() {
        return giftMap;
    }
}
