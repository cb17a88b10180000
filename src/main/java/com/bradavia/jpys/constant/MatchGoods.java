/*
 * Links goods to the cart held in Constant and to the promotion sheets cached in Promotion. Cart
 * writes go through getCartKey, which prefixes direct-supply sources with "ZC". setBuyCount reads
 * quantities back onto freshly loaded goods, and match fills the promotion price fields and the
 * promotion list. getCurPrice then turns those fields and the quantity into the unit price used by
 * CountUtil and UpdataCart, while the sort helpers rank goods by stock state and promotion.
 */
package com.bradavia.jpys.constant;

import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.PromotionDetailNew;
import com.bradavia.jpys.bean.PromotionNew;
import com.bradavia.jpys.utils.system.DateUtils;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 商品与购物车、促销的匹配。
 * 购物车 Constant.getCartGoodsesMap()：统配商品以下单主体编号为键，直配商品（sourceType 1）以 "ZC"+供应商编号为键。
 */
public class MatchGoods {

    /**促销在商品上的展示顺序，BGPP、BGCLS 归入 BG*/
    private static final String[] TYPES = {"MS", "ZK", "SD", "FS", "MJ", "MQ", "BG", "BF", "SZ"};

    /**购物车中的键*/
    static String getCartKey(String sourceNo, String sourceType) {
        // A source that already starts with "ZC" is returned unchanged, so for sourceType "1" both
        // "123" and "ZC123" map to "ZC123"; any other type keeps the number as is, and null stays
        // null.
        if ("1".equals(sourceType) && sourceNo != null && !sourceNo.startsWith("ZC")) {
            return "ZC" + sourceNo;
        }
        return sourceNo;
    }

    /**
     * 把商品的购买数量记入购物车：已有同编号商品则改数量，数量为 0 时移出购物车
     */
    public static void setBuyGoodses(String sourceNo, Goods goods) {
        // A null key, meaning no source number, leaves the cart untouched.
        String key = getCartKey(sourceNo, goods.getSourceType());
        if (key == null) {
            return;
        }
        List<Goods> cartGoodses = Constant.getCartGoodsesMap().get(key);
        if (cartGoodses == null) {
            // A new list is stored in the map at the end only if it ends up non-empty.
            cartGoodses = new ArrayList<>();
        }
        boolean isIn = false;
        for (int i = 0; i < cartGoodses.size(); i++) {
            Goods cartGoods = cartGoodses.get(i);
            // The loop can remove by index because it breaks right after the first matching item
            // number.
            if (cartGoods.getItemNo().equals(goods.getItemNo())) {
                isIn = true;
                if (goods.getRealQty() <= 0) {
                    cartGoodses.remove(i);
                } else {
                    // The existing cart object keeps its own fields and only takes the new
                    // quantity.
                    cartGoods.setRealQty(goods.getRealQty());
                }
                break;
            }
        }
        if (!isIn && goods.getRealQty() > 0) {
            // The passed goods object itself goes into the cart, so later changes the caller makes
            // to it show up in the cart.
            cartGoodses.add(goods);
        }
        if (cartGoodses.isEmpty()) {
            // Dropping empty lists keeps CountUtil and UpdataCart from seeing sources with nothing
            // bought.
            Constant.getCartGoodsesMap().remove(key);
        } else {
            Constant.getCartGoodsesMap().put(key, cartGoodses);
        }
    }

    /**
     * 从购物车取购买数量；多规格商品为其各规格数量之和
     */
    public static Goods setBuyCount(String sourceNo, Goods goods) {
        // Fills a missing source number so the goods carries the source it is looked up under.
        if (StringUtil.isEmpty(goods.getSourceNo())) {
            goods.setSourceNo(sourceNo);
        }
        List<Goods> cartGoodses = Constant.getCartGoodsesMap().get(getCartKey(sourceNo, goods.getSourceType()));
        double realQty = 0;
        if (cartGoodses != null) {
            for (Goods cartGoods : cartGoodses) {
                // For a multi-spec parent (specType "2"), every cart entry whose parentItemNo
                // matches is summed, e.g. specs of 2 and 3 give 5; a plain item takes the first
                // exact match only.
                if ("2".equals(goods.getSpecType())) {
                    if (goods.getItemNo().equals(cartGoods.getParentItemNo())) {
                        realQty += cartGoods.getRealQty();
                    }
                } else if (goods.getItemNo().equals(cartGoods.getItemNo())) {
                    realQty = cartGoods.getRealQty();
                    break;
                }
            }
        }
        // The quantity is set to 0 when nothing is found, clearing any stale value from an earlier
        // call.
        goods.setRealQty(realQty);
        return goods;
    }

    public static List<Goods> setBuyCount(String sourceNo, List<Goods> goodses) {
        for (Goods goods : goodses) {
            setBuyCount(sourceNo, goods);
        }
        return goodses;
    }

    public static List<Goods> setPromotion(List<Goods> goodses) {
        setPromotion(goodses, false);
        return goodses;
    }

    /**
     * onlyCollections：购物车商品只匹配后台给它的促销编号（promotionNosList）
     */
    public static void setPromotion(List<Goods> goodses, boolean onlyCollections) {
        for (Goods goods : goodses) {
            match(goods, onlyCollections);
        }
    }

    public static Goods setPromotion(Goods goods) {
        match(goods, false);
        return goods;
    }

    /**
     * 价格促销（ZK/SD/FS）取优惠价最低的一个，秒杀（MS）另记；所有促销按类型列入 promotionNewList
     */
    private static void match(Goods goods, boolean onlyCollections) {
        // Bundle goods (BD or isBind 2) keep the fields set by Promotion.saveBDGoods and get no
        // other promotions.
        if ("BD".equals(goods.getPromotionType()) || goods.getIsBind() == 2) {
            return;
        }
        // The first call copies price into orgiPrice, so repeated matching starts from the same
        // base price.
        if (goods.getOrgiPrice() <= 0) {
            goods.setOrgiPrice(goods.getPrice());
        }
        double base = goods.getOrgiPrice();
        // All promotion fields are reset first so a promotion that has ended or no longer covers
        // the item does not linger; the null type also marks that no price promotion has been
        // chosen yet.
        goods.setPromotionType(null);
        goods.setPromotionPrice(0);
        goods.setDiscount(0);
        goods.setSdPrice(0);
        goods.setLimitedQty(0);
        goods.setIsMS(0);
        goods.setMsPrice(0);
        goods.setMsQty(0);
        // all collects every detail for each slot in TYPES order, while single keeps one
        // representative detail per sheet for compact display.
        List<List<PromotionDetailNew>> all = new ArrayList<>();
        List<List<PromotionDetailNew>> single = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            all.add(new ArrayList<PromotionDetailNew>());
            single.add(new ArrayList<PromotionDetailNew>());
        }
        double bestPrice = 0;
        for (Promotion.Sheet sheet : Promotion.sheets) {
            if (!sheet.isRunning() || !sheet.covers(goods)) {
                continue;
            }
            // With onlyCollections, a cart item that has a non-null list of promotion numbers
            // skips sheets not in that list; a null list lets every sheet through.
            if (onlyCollections && goods.getPromotionNosList() != null && !goods.getPromotionNosList().contains(sheet.sheetNo)) {
                continue;
            }
            // BGPP and BGCLS share the BG slot; sheet types not in TYPES are dropped by the index
            // check below.
            String type = sheet.sheetType.startsWith("BG") ? "BG" : sheet.sheetType;
            int index = -1;
            for (int i = 0; i < TYPES.length; i++) {
                if (TYPES[i].equals(type)) {
                    index = i;
                }
            }
            if (index < 0) {
                continue;
            }
            JSONObject item = sheet.items.get(goods.getItemNo());
            if ("MS".equals(type) || "SD".equals(type) || "FS".equals(type) || "ZK".equals(type)) {
                PromotionDetailNew detail = new PromotionDetailNew();
                detail.setSheetType(sheet.sheetType);
                detail.setFilterType(sheet.filterType);
                detail.setExplain(sheet.explain);
                detail.setEndDate(sheet.endDate);
                double discount = 0;
                if ("ZK".equals(type)) {
                    // An item-level discount overrides the sheet-wide one; e.g. base 10 and
                    // discount 0.85 give price 8.5 with display text built from 8.5, and a
                    // discount of 0 or below skips the sheet.
                    discount = item != null && item.has("discount") ? item.optDouble("discount") : sheet.discount;
                    if (discount <= 0) {
                        continue;
                    }
                    detail.setZkText(StringUtil.getIntOrDoubleString(MathUtil.getDouble2(discount * 10)));
                    detail.setPrice(MathUtil.getDouble2(base * discount));
                } else {
                    // SD, FS and MS need an item row, and a sheet without one is skipped; the
                    // row's qty becomes the limited quantity.
                    if (item == null) {
                        continue;
                    }
                    detail.setPrice(item.optDouble("price"));
                    detail.setReachVal(item.optDouble("qty"));
                }
                // A flash sale is stored separately and never competes for the lowest price; if
                // several MS sheets apply, the last one read wins.
                if ("MS".equals(type)) {
                    goods.setIsMS(1);
                    goods.setMsPrice(detail.getPrice());
                    goods.setMsQty(detail.getReachVal());
                } else if (goods.getPromotionType() == null || detail.getPrice() < bestPrice) {
                    bestPrice = detail.getPrice();
                    goods.setPromotionType(type);
                    goods.setPromotionPrice(detail.getPrice());
                    goods.setDiscount(discount);
                    // Only SD and FS keep a special price and limit, because getCurPrice applies
                    // them within the limited quantity while ZK has no limit.
                    goods.setSdPrice("ZK".equals(type) ? 0 : detail.getPrice());
                    goods.setLimitedQty("ZK".equals(type) ? 0 : detail.getReachVal());
                }
                all.get(index).add(detail);
                single.get(index).add(detail);
            } else if (!sheet.details.isEmpty()) {
                all.get(index).addAll(sheet.details);
                single.get(index).add(sheet.details.get(0));
            }
        }
        List<PromotionNew> promotionNews = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            if (all.get(i).isEmpty()) {
                continue;
            }
            // Tiers are ordered by ascending reachVal, so the lowest threshold comes first.
            Collections.sort(all.get(i), new Comparator<PromotionDetailNew>() {
                @Override
                public int compare(PromotionDetailNew o1, PromotionDetailNew o2) {
                    return Double.compare(o1.getReachVal(), o2.getReachVal());
                }
            });
            PromotionNew promotionNew = new PromotionNew();
            promotionNew.setPromotionType(TYPES[i]);
            promotionNew.setPromotionText(StringUtil.getPromotionTypeText(TYPES[i]));
            promotionNew.setPromotionDetailNews(all.get(i));
            promotionNew.setPromotionDetailNewsSingle(single.get(i));
            // True only when a type has exactly one detail across all matching sheets.
            promotionNew.setOnlyHaveOneDetial(all.get(i).size() == 1);
            promotionNews.add(promotionNew);
        }
        goods.setPromotionNewList(promotionNews);
    }

    /**
     * 当前购买数量下的单价：秒杀、特价（SD/FS）在限购数量内有效，折扣（ZK）不限数量，捆绑商品为其价格
     */
    public static double getCurPrice(Goods goods) {
        // Bundle goods are charged their own price whatever the quantity.
        if ("BD".equals(goods.getPromotionType())) {
            return goods.getPrice();
        }
        double base = goods.getOrgiPrice() > 0 ? goods.getOrgiPrice() : goods.getPrice();
        double other = "ZK".equals(goods.getPromotionType()) ? goods.getPromotionPrice() : base;
        double realQty = goods.getRealQty();
        // A limit of 0 means the special price does not apply.
        double sdQty = ("SD".equals(goods.getPromotionType()) || "FS".equals(goods.getPromotionType())) ? goods.getLimitedQty() : 0;
        double msQty = goods.getIsMS() == 1 ? goods.getMsQty() : 0;
        // The flash price covers the whole quantity only while it stays within msQty; e.g. with
        // msQty 2, a quantity of 2 gets msPrice and a quantity of 3 falls through.
        if (msQty > 0 && realQty <= msQty) {
            return goods.getMsPrice();
        }
        if (sdQty > 0) {
            // Past the limit the whole quantity reverts to base, not just the excess; e.g. with
            // limit 5, sdPrice 8 and base 10, 3 units cost 8 each and 6 units cost 10 each.
            return realQty <= sdQty ? goods.getSdPrice() : base;
        }
        // For ZK this is the discounted price; otherwise it is the base price.
        return other;
    }

    /**
     * 捆绑商品：购物车（或结算）中的捆绑商品标为 BD，其购买数量记到缓存的捆绑商品上
     */
    public static void setBDGoods(List<Goods> goodses) {
        for (Goods goods : goodses) {
            // Marks the cart or checkout goods as a bundle and writes its quantity onto the cached
            // bundle entry, so the cached list reflects what was bought.
            for (Goods bdGoods : Promotion.getBDGoodses()) {
                if (bdGoods.getItemNo().equals(goods.getItemNo())) {
                    bdGoods.setRealQty(goods.getRealQty());
                    goods.setPromotionType("BD");
                    goods.setIsBind(2);
                    goods.setPromotionSheetNo(bdGoods.getPromotionSheetNo());
                }
            }
        }
    }

    /**
     * 该类别（一级或二级类别编号）在活动期内的捆绑商品
     */
    public static Collection<Goods> getBDGoodsForCls(String clsNo) {
        List<Goods> goodses = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Goods goods : Promotion.getBDGoodses()) {
            // Matches by class-number prefix, so a first-level class also covers its sub-classes;
            // an empty clsNo returns no goods.
            if (!StringUtil.isEmpty(clsNo) && goods.getItemClsno() != null && goods.getItemClsno().startsWith(clsNo)
                    && now >= DateUtils.getDateTimestamp(goods.getStartDate())
                    && now <= DateUtils.getDateTimestamp(goods.getEndDate())) {
                goodses.add(goods);
            }
        }
        return goodses;
    }

    /**
     * 分类商品的综合排序：捆绑及特价（秒杀、折扣、限量特价）商品在前，补货中的商品在后
     */
    public static List<Goods> getSortGoods(List<Goods> goodses) {
        // Collections.sort is stable, so goods with equal rank keep their incoming order.
        Collections.sort(goodses, new Comparator<Goods>() {
            @Override
            public int compare(Goods o1, Goods o2) {
                return rank(o1, true) - rank(o2, true);
            }
        });
        return goodses;
    }

    /**
     * 补货中的商品在后；isMoreSize 为多规格商品的各规格，再按价格从低到高
     */
    public static List<Goods> sortGoods(List<Goods> goodses, final boolean isMoreSize) {
        Collections.sort(goodses, new Comparator<Goods>() {
            @Override
            public int compare(Goods o1, Goods o2) {
                int rank = rank(o1, false) - rank(o2, false);
                // Price is only a tie-breaker for spec lists; otherwise the stable order within a
                // rank is kept.
                if (rank != 0 || !isMoreSize) {
                    return rank;
                }
                return Double.compare(o1.getPrice(), o2.getPrice());
            }
        });
        return goodses;
    }

    private static int rank(Goods goods, boolean promotionFirst) {
        // Rank 2 puts goods last when the restocking flag is "1", stock is zero or below, or stock
        // is under the minimum order quantity, e.g. stock 3 with minimum 5.
        if ("1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || goods.getStockQty() < goods.getMinSupplyQty()) {
            return 2;
        }
        // Only getSortGoods puts promoted goods first; any price promotion type or a flash sale
        // counts.
        if (promotionFirst && (goods.getPromotionType() != null || goods.getIsMS() == 1)) {
            return 0;
        }
        return 1;
    }
}
