// Stand-in for the shop's server, written for this project: settling an order (the shop's balance, the settlement goods
// priced from goods.json and its promotions, the promotions an order meets, the shop's order-meeting exchange coupons and
// received coupons, placing the order) and the shop's invoice head, over stubs/data/settle.json, goods.json, the coupons
// of CouponApi and the orders of OrderApi.
//
// A goods' price follows its running price promotions as the app's cart shows it: seckill (MS) up to its quantity,
// else special (SD/FS) up to its quantity (beyond it the plain price), else discount (ZK). Whole-order promotions are
// worked out on the bought lines the app sends: MJ (amount tiers) and MQ (quantity tiers) take money off, BF/SZ offer
// gift groups for the amount tiers reached (SZ on a shop's first order only), BG* give gifts per quantity tier.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettleApi {

    static void register(Map<String, Api> apis) {
        apis.put("getAccBranchInfoAmt", SettleApi::getAccBranchInfoAmt);
        apis.put("getSettlementPageInfo", SettleApi::getSettlementPageInfo);
        apis.put("getSettlementPromotion", SettleApi::getSettlementPromotion);
        apis.put("getOrderMeetingCoupons", SettleApi::getOrderMeetingCoupons);
        apis.put("searchSupplyCoupons", SettleApi::searchSupplyCoupons);
        apis.put("saveOrder", SettleApi::saveOrder);
        apis.put("searchInvoice", SettleApi::searchInvoice);
        apis.put("addInvoice", SettleApi::addInvoice);
        apis.put("updateInvoiceHead", SettleApi::updateInvoiceHead);
    }

    /** base map -> the shop's stored-value account {czAmt, availableCzAmt (balance and credit), minCzAmt, rebateAmt}. */
    static Object getAccBranchInfoAmt(Map<String, String> p, Store s) throws Refused {
        JsonObject account = shop(s, s.shop(p)).getAsJsonObject("account");
        JsonObject out = account.deepCopy();
        out.addProperty("availableCzAmt", round(num(account, "czAmt") + num(account, "minCzAmt")));
        return out;
    }

    /**
     * items (the cart's lines to settle: JSON array of {itemNo, realQty, sourceType ("1" a supplier's goods), ...}),
     * itemNos (comma list; when given only those lines) -> {sheetAmt, items: one object per order source with its goods
     * in "datas", priced}. Goods no longer sold are left out.
     */
    static Object getSettlementPageInfo(Map<String, String> p, Store s) throws Refused {
        JsonObject shop = s.shop(p);
        List<String> only = list(p.get("itemNos"));
        Map<String, JsonObject> sources = new LinkedHashMap<>();
        double sheetAmt = 0;
        for (JsonElement e : array(p.get("items"))) {
            JsonObject line = e.getAsJsonObject();
            String itemNo = Store.str(line, "itemNo");
            double qty = num(line, "realQty");
            boolean direct = "1".equals(Store.str(line, "sourceType"));
            JsonObject g = direct ? supplierGoods(s, itemNo) : unifiedGoods(s, itemNo);
            if (qty <= 0 || g == null || (!only.isEmpty() && !only.contains(itemNo))) {
                continue;
            }
            String sourceNo = direct ? Store.str(g, "supcustNo") : Store.str(shop, "dbBranchNo");
            JsonObject source = sources.get(sourceNo);
            if (source == null) {
                source = source(s, shop, direct, sourceNo);
                sources.put(sourceNo, source);
            }
            JsonObject goods = settlementGoods(s, g, qty, direct);
            double subAmt = round(num(goods, "price") * qty);
            sheetAmt += subAmt;
            String temperature = "0".equals(Store.str(g, "stockType")) || Store.str(g, "stockType").isEmpty() ? "normalTemperature" : "refrigeration";
            source.addProperty(temperature, round(num(source, temperature) + subAmt));
            source.getAsJsonArray("datas").add(goods);
        }
        JsonObject out = new JsonObject();
        out.addProperty("sheetAmt", round(sheetAmt));
        JsonArray items = new JsonArray();
        sources.values().forEach(items::add);
        out.add("items", items);
        return out;
    }

    /**
     * dbranchNo, data (the bought lines: JSON array of {itemNo, qty, price, clsNo?}, "" when none) -> the promotions
     * they meet: MJ/MQ {promotionSheetNo, promotionId, bonousAmt, reachVal, orderAmt, (orderQty), promotionItemNo,
     * onlinePayFlag}, BF/SZ {promotionSheetNo, memo, items: gift groups}, BG {promotionSheetNo, items: [{items: gifts}]}.
     */
    static Object getSettlementPromotion(Map<String, String> p, Store s) throws Refused {
        JsonObject shop = s.shop(p);
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : array(p.get("data"))) {
            lines.add(e.getAsJsonObject());
        }
        return promotions(s, shop, lines);
    }

    /** dbranchNo -> {coupons: the shop's order-meeting exchange coupons with some left}. */
    static Object getOrderMeetingCoupons(Map<String, String> p, Store s) throws Refused {
        JsonArray coupons = new JsonArray();
        for (JsonElement e : shop(s, s.shop(p)).getAsJsonArray("exchangeCoupons")) {
            if (num(e.getAsJsonObject(), "couponsQnty") > 0) {
                coupons.add(e);
            }
        }
        JsonObject out = new JsonObject();
        out.add("coupons", coupons);
        return out;
    }

    /**
     * dbranchNo, data (the goods settled) -> the coupons the shop received (status "2" unused, "3" used), each with its
     * filterData (the goods it is limited to; empty for the whole order).
     */
    static Object searchSupplyCoupons(Map<String, String> p, Store s) throws Refused {
        JsonArray out = new JsonArray();
        for (JsonObject coupon : CouponApi.received(s.shop(p))) {
            JsonObject c = coupon.deepCopy();
            c.add("filterData", new JsonArray());
            out.add(c);
        }
        return out;
    }

    /**
     * The order as Act_Pay.pay builds it -> its sheet number. The lines (data, orderMeetingData) are priced again, the
     * discounts (coupon, MJ/MQ, exchange coupons) worked out again and the amounts sent must agree; the balance part is
     * taken from the shop's account, the coupon is used up and the exchange coupons are spent. Refused: goods not sold,
     * changed prices, amounts that disagree, an order under the source's least amount, a coupon or exchange coupon that
     * cannot be used, a balance too small, an invoice without a saved head.
     */
    static Object saveOrder(Map<String, String> p, Store s) throws Refused {
        JsonObject shop = s.shop(p);
        JsonObject mine = shop(s, shop);
        JsonObject settings = s.data("settings").getAsJsonObject("settings");
        boolean direct = "2".equals(p.get("stockType"));
        String sourceNo = p.getOrDefault("supcustNo", "");

        // bought lines and exchanged quantities, by item
        Map<String, Double> bought = new LinkedHashMap<>();
        Map<String, Double> exchanged = new LinkedHashMap<>();
        JsonArray orderGoods = new JsonArray();
        List<JsonObject> boughtLines = new ArrayList<>();
        List<JsonObject> gifts = new ArrayList<>();
        for (JsonElement e : array(p.get("data"))) {
            JsonObject line = e.getAsJsonObject();
            if ("1".equals(Store.str(line, "isGift"))) {
                gifts.add(line);
            } else {
                boughtLines.add(line);
                bought.merge(Store.str(line, "itemNo"), num(line, "qty"), Double::sum);
            }
        }
        Map<String, JsonObject> coupons = new LinkedHashMap<>();
        Map<String, Double> couponUse = new LinkedHashMap<>();
        for (JsonElement e : array(p.get("orderMeetingData"))) {
            JsonObject use = e.getAsJsonObject();
            JsonObject coupon = exchangeCoupon(mine, Store.str(use, "batchNo"), Store.str(use, "flowNo"));
            JsonObject g = unifiedGoods(s, Store.str(use, "itemNo"));
            if (coupon == null || direct || g == null || !Store.str(coupon, "itemNo").equals(Store.str(use, "itemNo"))
                    && !Store.str(coupon, "itemNo").equals(Store.str(g, "parentItemNo"))) {
                throw new Refused("兑换券不可用");
            }
            String key = Store.str(coupon, "batchNo") + "/" + Store.str(coupon, "flowNo");
            coupons.put(key, coupon);
            couponUse.merge(key, num(use, "qty"), Double::sum);
            exchanged.merge(Store.str(use, "itemNo"), num(use, "qty"), Double::sum);
        }
        if (bought.isEmpty() && exchanged.isEmpty()) {
            throw new Refused("订单中没有商品");
        }
        for (Map.Entry<String, Double> use : couponUse.entrySet()) {
            JsonObject coupon = coupons.get(use.getKey());
            if (use.getValue() > num(coupon, "couponsQnty") || !running(Store.str(coupon, "validStartDate"), Store.str(coupon, "validEndDate"))) {
                throw new Refused("兑换券数量不足");
            }
        }

        // the goods priced again on the whole quantity (bought and exchanged)
        double goodsAmt = 0;
        double exchangeAmt = 0;
        double sheetQty = 0;
        List<String> itemNos = new ArrayList<>(bought.keySet());
        for (String itemNo : exchanged.keySet()) {
            if (!itemNos.contains(itemNo)) {
                itemNos.add(itemNo);
            }
        }
        for (String itemNo : itemNos) {
            JsonObject g = direct ? supplierGoods(s, itemNo) : unifiedGoods(s, itemNo);
            if (g == null || direct && !sourceNo.equals(Store.str(g, "supcustNo"))) {
                throw new Refused("商品" + itemNo + "已下架，请返回购物车刷新");
            }
            double qty = bought.getOrDefault(itemNo, 0.0);
            double ex = exchanged.getOrDefault(itemNo, 0.0);
            double price = num(settlementGoods(s, g, qty + ex, direct), "price");
            for (JsonObject line : boughtLines) {
                if (itemNo.equals(Store.str(line, "itemNo")) && Math.abs(num(line, "price") - price) > 0.001) {
                    throw new Refused(Store.str(g, "itemName") + "价格已变动，请返回购物车刷新");
                }
            }
            goodsAmt += round(price * (qty + ex));
            exchangeAmt += price * ex;
            sheetQty += qty + ex;
            if (qty > 0) {
                orderGoods.add(orderLine(g, "1", qty, price, round(price * qty)));
            }
            if (ex > 0) {
                orderGoods.add(orderLine(g, "3", ex, price, 0));
            }
        }
        goodsAmt = round(goodsAmt);
        if (Math.abs(goodsAmt - num(p, "shouldPayAmt")) > 0.005) {
            throw new Refused("订单金额有误，请返回购物车刷新");
        }
        double startPrice = num(source(s, shop, direct, direct ? sourceNo : Store.str(shop, "dbBranchNo")), "startPrice");
        if (goodsAmt < startPrice) {
            throw new Refused("未达到起送金额¥" + plain(startPrice) + "，请继续选购");
        }

        // discounts: coupon, MJ/MQ (not on delivery unless codPayMjFlag), exchanged goods
        boolean cod = p.containsKey("codPayAmtString");
        JsonObject coupon = null;
        if (!p.getOrDefault("couponsNo", "").isEmpty()) {
            coupon = receivedCoupon(shop, p.get("couponsNo"));
            double reached = "03".equals(Store.str(coupon, "couponsType")) ? sum(bought) : goodsAmt;
            if (!"2".equals(Store.str(coupon, "status")) || num(coupon, "limitAmt") > reached
                    || !running(Store.str(coupon, "startDate"), Store.str(coupon, "endDate"))) {
                throw new Refused("优惠券不可用");
            }
        }
        double mjAmt = 0;
        if (!cod || "1".equals(Store.str(settings, "codPayMjFlag"))) {
            List<JsonObject> met = new ArrayList<>();
            for (JsonElement e : promotions(s, shop, boughtLines)) {
                met.add(e.getAsJsonObject());
            }
            mjAmt = discount(met, p.get("mjData"), "MJ") + discount(met, p.get("mqData"), "MQ");
        }
        double due = Math.max(0, round(goodsAmt - (coupon == null ? 0 : num(coupon, "subAmt")) - mjAmt - round(exchangeAmt)));
        if (coupon != null) {
            // the coupon's value, or what is left after the full reductions when that is less
            agree(num(p, "couponsAmt"), Math.min(num(coupon, "subAmt"), round(goodsAmt - mjAmt)));
        }

        // the balance part and the part left to pay online or on delivery
        JsonObject account = mine.getAsJsonObject("account");
        String payWay = p.getOrDefault("payWay", "");
        double balanceUsed;
        double rest;
        if ("2".equals(payWay)) {
            balanceUsed = num(p, "czPayAmtString");
            rest = 0;
            agree(balanceUsed, due);
        } else if ("1".equals(payWay) || "0".equals(payWay) || "4".equals(payWay)) {
            balanceUsed = "4".equals(payWay) ? num(p, "czPayAmtString") : 0;
            rest = round(due - balanceUsed);
            agree(num(p, cod ? "codPayAmtString" : "onlinePayAmtString"), rest);
            agree(num(p, "realPayAmt"), rest);
        } else {
            throw new Refused("请选择支付方式");
        }
        if (num(p, "czPayAmtString") > num(account, "czAmt") + 0.005) {
            throw new Refused("储值余额不足");
        }
        int ticketType = (int) num(p, "ticketType");
        JsonObject invoice = mine.getAsJsonObject("invoice");
        if (ticketType > 0 && invoice == null) {
            throw new Refused("请先填写发票信息");
        }

        for (JsonObject gift : gifts) {
            orderGoods.add(giftLine(s, gift));
        }
        JsonObject order = new JsonObject();
        order.addProperty("sheetNo", sheetNo(s, direct ? "ZC" : "YH"));
        order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        order.addProperty("sheetQty", sheetQty);
        order.addProperty("realPayAmt", due);
        order.addProperty("supplyFlag", "1");
        order.addProperty("approveFlag", "0");
        order.addProperty("sheetSource", "");
        order.addProperty("replenishFlag", "1".equals(p.get("isReplenishment")) ? "1" : "0");
        order.addProperty("acctFlag", rest > 0 ? "0" : "1");
        order.addProperty("stockType", p.getOrDefault("stockType", ""));
        order.addProperty("deliverySheetNo", "");
        order.addProperty("supcustNo", sourceNo);
        order.addProperty("shouldPayAmt", goodsAmt);
        order.addProperty("couponsNo", coupon == null ? "" : Store.str(coupon, "couponsNo"));
        order.addProperty("couponsAmt", coupon == null ? 0 : num(coupon, "subAmt"));
        order.addProperty("mjAmt", mjAmt);
        order.addProperty("exchangeAmt", round(exchangeAmt));
        order.addProperty("czPayAmt", round(balanceUsed));
        order.addProperty("payWay", payWay);
        order.addProperty("onlinePayway", p.getOrDefault("onlinePayway", ""));
        order.addProperty("poundage", num(p, "poundage"));
        order.addProperty("itemNos", p.getOrDefault("itemNos", ""));
        order.addProperty("memo", p.getOrDefault("memo", ""));
        order.addProperty("ticketType", String.valueOf(ticketType));
        if (ticketType > 0) {
            order.add("invoice", invoice.deepCopy());
        }
        order.add("orderGoods", orderGoods);

        account.addProperty("czAmt", round(num(account, "czAmt") - balanceUsed));
        if (balanceUsed > 0) {
            JsonObject flow = new JsonObject();
            flow.addProperty("sheetNo", Store.str(order, "sheetNo"));
            flow.addProperty("memo", "订单支付");
            flow.addProperty("createDate", Store.str(order, "createDate") + ".000");
            flow.addProperty("busiAmt", -round(balanceUsed));
            flow.addProperty("busiFrozenAmt", 0);
            AccountApi.account(s, p).getAsJsonArray("accountFlow").add(flow);
        }
        if (coupon != null) {
            coupon.addProperty("status", "3");
        }
        for (Map.Entry<String, Double> use : couponUse.entrySet()) {
            JsonObject c = coupons.get(use.getKey());
            c.addProperty("couponsQnty", (int) Math.round(num(c, "couponsQnty") - use.getValue()));
        }
        OrderApi.addOrder(s, Store.str(shop, "branchNo"), order);
        return Store.str(order, "sheetNo");
    }

    /** base map -> the shop's invoice head {id, taxpayer, taxNumber}, or null. */
    static Object searchInvoice(Map<String, String> p, Store s) throws Refused {
        return shop(s, s.shop(p)).get("invoice");
    }

    /** taxpayer, taxNumber -> the shop's invoice head, saved with a new id. */
    static Object addInvoice(Map<String, String> p, Store s) throws Refused {
        JsonObject mine = shop(s, s.shop(p));
        JsonObject invoice = new JsonObject();
        int n = 1;
        for (Map.Entry<String, JsonElement> e : s.data("settle").getAsJsonObject("shops").entrySet()) {
            n += e.getValue().getAsJsonObject().has("invoice") ? 1 : 0;
        }
        invoice.addProperty("id", String.format("FP%04d", n));
        invoice.addProperty("taxpayer", Store.need(p, "taxpayer", "请填写纳税人名称"));
        invoice.addProperty("taxNumber", p.getOrDefault("taxNumber", "").trim());
        mine.add("invoice", invoice);
        return invoice;
    }

    /** id (of the shop's head), taxpayer, taxNumber -> the head changed. */
    static Object updateInvoiceHead(Map<String, String> p, Store s) throws Refused {
        JsonObject invoice = shop(s, s.shop(p)).getAsJsonObject("invoice");
        if (invoice == null || !Store.str(invoice, "id").equals(p.get("id"))) {
            throw new Refused("发票信息不存在");
        }
        invoice.addProperty("taxpayer", Store.need(p, "taxpayer", "请填写纳税人名称"));
        invoice.addProperty("taxNumber", p.getOrDefault("taxNumber", "").trim());
        return invoice;
    }

    /** The settle.json data of the logged-in shop (made empty for a shop not listed). */
    private static JsonObject shop(Store s, JsonObject shop) {
        JsonObject shops = s.data("settle").getAsJsonObject("shops");
        String branchNo = Store.str(shop, "branchNo");
        if (!shops.has(branchNo)) {
            JsonObject mine = new JsonObject();
            JsonObject account = new JsonObject();
            account.addProperty("czAmt", 0);
            account.addProperty("minCzAmt", 0);
            account.addProperty("rebateAmt", 0);
            mine.add("account", account);
            mine.add("exchangeCoupons", new JsonArray());
            shops.add(branchNo, mine);
        }
        return shops.getAsJsonObject(branchNo);
    }

    /** An order source: the shop's distribution centre, or a supplier, with its least order amount (startPrice). */
    private static JsonObject source(Store s, JsonObject shop, boolean direct, String sourceNo) {
        JsonObject source = new JsonObject();
        source.addProperty("sourceNo", sourceNo);
        source.addProperty("branchNo", Store.str(shop, "branchNo"));
        source.addProperty("sourceType", direct ? "1" : "0");
        JsonObject from = direct ? LoginApi.supplier(s, sourceNo) : s.data("settle").getAsJsonObject("centres").getAsJsonObject(sourceNo);
        source.addProperty("sourceName", from == null ? sourceNo : Store.str(from, direct ? "supplierName" : "sourceName"));
        source.addProperty("startPrice", from == null ? 0 : num(from, direct ? "minDeliveryMomey" : "startPrice"));
        source.addProperty("normalTemperature", 0);
        source.addProperty("refrigeration", 0);
        source.add("datas", new JsonArray());
        return source;
    }

    /** A goods as settlement lists it: its keys for the app's Goods, priced for this quantity. */
    private static JsonObject settlementGoods(Store s, JsonObject g, double qty, boolean direct) {
        JsonObject goods = new JsonObject();
        for (String key : new String[]{"itemNo", "itemName", "itemSize", "unit", "picUrl", "itemClsno", "itemBrandno", "supcustNo"}) {
            goods.addProperty(key, Store.str(g, key));
        }
        goods.addProperty("deliveryUnit", Store.str(g, "unit"));
        goods.addProperty("measureFlag", Store.str(g, "measureFlag").isEmpty() ? "0" : Store.str(g, "measureFlag"));
        goods.addProperty("parentItemNo", Store.str(g, "parentItemNo"));
        goods.addProperty("realQty", qty);
        goods.addProperty("giftFlag", 0);
        double base = num(g, "price");
        goods.addProperty("orgiPrice", base);
        double price = base;
        if (g.has("components")) {
            JsonArray details = new JsonArray();
            for (JsonElement c : g.getAsJsonArray("components")) {
                JsonObject component = GoodsApi.goods(s, Store.str(c.getAsJsonObject(), "itemNo"));
                JsonObject d = new JsonObject();
                d.addProperty("itemNo", Store.str(component, "itemNo"));
                d.addProperty("itemName", Store.str(component, "itemName"));
                d.add("itemQty", c.getAsJsonObject().get("qty"));
                d.addProperty("schemePrice", num(component, "price"));
                details.add(d);
            }
            goods.addProperty("itemDetails", details.toString());
            goods.addProperty("promotionType", "BD");
            goods.addProperty("promotionSheetNo", Store.str(g, "sheetNo"));
            goods.addProperty("isBind", 2);
        } else if (!direct) {
            JsonObject ms = null;
            JsonObject best = null;
            double bestPrice = 0;
            for (JsonObject sheet : running(s)) {
                String type = Store.str(sheet, "sheetType");
                if (!covers(sheet, g) || !"MS".equals(type) && !"SD".equals(type) && !"FS".equals(type) && !"ZK".equals(type)) {
                    continue;
                }
                JsonObject item = sheetItem(sheet, Store.str(g, "itemNo"));
                if ("ZK".equals(type)) {
                    double discount = item != null && item.has("discount") ? num(item, "discount") : num(sheet, "discount");
                    if (discount > 0 && (best == null || round(base * discount) < bestPrice)) {
                        best = sheet;
                        bestPrice = round(base * discount);
                    }
                } else if (item != null && "MS".equals(type)) {
                    ms = sheet;
                } else if (item != null && (best == null || num(item, "price") < bestPrice)) {
                    best = sheet;
                    bestPrice = num(item, "price");
                }
            }
            JsonObject msItem = ms == null ? null : sheetItem(ms, Store.str(g, "itemNo"));
            JsonObject item = best == null ? null : sheetItem(best, Store.str(g, "itemNo"));
            if (msItem != null && qty <= num(msItem, "qty")) {
                price = num(msItem, "price");
                goods.addProperty("promotionSheetNo", Store.str(ms, "sheetNo"));
                goods.addProperty("msQty", num(msItem, "qty"));
            } else if (best != null && "ZK".equals(Store.str(best, "sheetType"))) {
                price = bestPrice;
                goods.addProperty("promotionSheetNo", Store.str(best, "sheetNo"));
                goods.addProperty("discount", item != null && item.has("discount") ? num(item, "discount") : num(best, "discount"));
            } else if (best != null && qty <= num(item, "qty")) {
                price = bestPrice;
                goods.addProperty("promotionSheetNo", Store.str(best, "sheetNo"));
                goods.addProperty("limitedQty", num(item, "qty"));
            }
        }
        goods.addProperty("price", price);
        return goods;
    }

    /** The whole-order promotions the bought lines meet (see getSettlementPromotion). */
    private static JsonArray promotions(Store s, JsonObject shop, List<JsonObject> lines) {
        JsonArray out = new JsonArray();
        JsonObject orders = s.data("orders").getAsJsonObject("shops").getAsJsonObject(Store.str(shop, "branchNo"));
        boolean firstOrder = orders == null || !orders.has("orders") || orders.getAsJsonArray("orders").size() == 0;
        for (JsonObject sheet : running(s)) {
            String type = Store.str(sheet, "sheetType");
            if (!"MJ".equals(type) && !"MQ".equals(type) && !"BF".equals(type) && !"SZ".equals(type) && !type.startsWith("BG")
                    || "SZ".equals(type) && !firstOrder) {
                continue;
            }
            double amt = 0;
            double qty = 0;
            List<String> itemNos = new ArrayList<>();
            for (JsonObject line : lines) {
                JsonObject g = unifiedGoods(s, Store.str(line, "itemNo"));
                if (g != null && covers(sheet, g)) {
                    amt += num(line, "qty") * num(line, "price");
                    qty += num(line, "qty");
                    itemNos.add(Store.str(line, "itemNo"));
                }
            }
            JsonArray details = sheet.getAsJsonArray("details");
            boolean every = "1".equals(Store.str(sheet, "bgType"));
            double reached = "MJ".equals(type) || "BF".equals(type) || "SZ".equals(type) ? amt : qty;
            int tier = -1;
            for (int i = 0; i < details.size(); i++) {
                if (num(details.get(i).getAsJsonObject(), "reachVal") <= reached) {
                    tier = i;
                }
            }
            if (itemNos.isEmpty() || tier < 0) {
                continue;
            }
            JsonObject detail = details.get(tier).getAsJsonObject();
            int times = every ? (int) Math.floor(reached / num(detail, "reachVal")) : 1;
            JsonObject entry = new JsonObject();
            entry.addProperty("promotionType", type.startsWith("BG") ? "BG" : type);
            entry.addProperty("promotionSheetNo", Store.str(sheet, "sheetNo"));
            if ("MJ".equals(type) || "MQ".equals(type)) {
                entry.addProperty("promotionId", Store.str(sheet, "sheetNo") + "-" + (tier + 1));
                entry.addProperty("bonousAmt", round(num(detail, "subMoney") * times));
                entry.addProperty("reachVal", plain(num(detail, "reachVal")));
                entry.addProperty("orderAmt", plain(round(amt)));
                if ("MQ".equals(type)) {
                    entry.addProperty("orderQty", plain(qty));
                }
                entry.addProperty("promotionItemNo", "0".equals(Store.str(sheet, "filterType")) ? "" : String.join(",", itemNos));
                entry.addProperty("onlinePayFlag", Store.str(sheet, "onlinePayFlag").isEmpty() ? "0" : Store.str(sheet, "onlinePayFlag"));
            } else if ("BF".equals(type) || "SZ".equals(type)) {
                JsonArray groups = new JsonArray();
                for (int i = 0; i <= tier; i++) {
                    JsonObject d = details.get(i).getAsJsonObject();
                    JsonObject group = new JsonObject();
                    group.addProperty("reachVal", plain(num(d, "reachVal")));
                    group.addProperty("groupNo", String.valueOf(i + 1));
                    JsonArray giftItems = new JsonArray();
                    for (JsonElement e : d.getAsJsonArray("giftGoodsPromotion")) {
                        JsonObject gift = e.getAsJsonObject();
                        JsonObject item = new JsonObject();
                        item.addProperty("giftType", "1");
                        item.addProperty("id", Store.str(gift, "id"));
                        item.addProperty("itemNo", Store.str(gift, "id"));
                        item.addProperty("itemName", Store.str(gift, "giftName"));
                        item.addProperty("unitNo", "");
                        item.addProperty("imgName", Store.str(gift, "giftImgName"));
                        item.add("qty", gift.get("giftQty"));
                        giftItems.add(item);
                    }
                    group.add("items", giftItems);
                    groups.add(group);
                }
                entry.addProperty("memo", ("BF".equals(type) ? "满赠" : "首赠") + "：订单满¥" + plain(num(detail, "reachVal")) + "可选一组赠品");
                entry.add("items", groups);
            } else {
                JsonArray giftItems = new JsonArray();
                for (JsonElement e : detail.getAsJsonArray("giftGoodsPromotion")) {
                    JsonObject gift = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Store.str(gift, "id"));
                    item.addProperty("itemNo", Store.str(gift, "id"));
                    item.addProperty("qty", (int) num(gift, "giftQty") * times);
                    JsonArray parents = new JsonArray();
                    itemNos.forEach(parents::add);
                    item.add("parentItemNoSet", parents);
                    giftItems.add(item);
                }
                JsonObject group = new JsonObject();
                group.add("items", giftItems);
                JsonArray items = new JsonArray();
                items.add(group);
                entry.add("items", items);
            }
            out.add(entry);
        }
        return out;
    }

    /** The MJ or MQ money an order claims (mjData/mqData), each entry checked against what its lines met. */
    private static double discount(List<JsonObject> met, String claimed, String type) throws Refused {
        double sum = 0;
        for (JsonElement e : array(claimed)) {
            JsonObject c = e.getAsJsonObject();
            JsonObject entry = null;
            for (JsonObject m : met) {
                if (type.equals(Store.str(m, "promotionType")) && Store.str(m, "promotionSheetNo").equals(Store.str(c, "sheetNo"))) {
                    entry = m;
                }
            }
            if (entry == null || Math.abs(num(entry, "bonousAmt") - num(c, "mjAmt")) > 0.005) {
                throw new Refused("满减优惠已变动，请返回购物车刷新");
            }
            sum += num(entry, "bonousAmt");
        }
        return sum;
    }

    private static void agree(double sent, double worked) throws Refused {
        if (Math.abs(sent - worked) > 0.005) {
            throw new Refused("订单金额有误，请返回购物车刷新");
        }
    }

    /** An order line with the keys of the app's OrderGoods (itemType 1 bought, 2 gift, 3 exchanged). */
    private static JsonObject orderLine(JsonObject g, String itemType, double qty, double price, double subAmt) {
        JsonObject line = new JsonObject();
        line.addProperty("itemNo", Store.str(g, "itemNo"));
        line.addProperty("itemName", Store.str(g, "itemName"));
        line.addProperty("itemSize", Store.str(g, "itemSize"));
        line.addProperty("itemType", itemType);
        line.addProperty("measureFlag", Store.str(g, "measureFlag").isEmpty() ? "0" : Store.str(g, "measureFlag"));
        line.addProperty("deliveryUnit", Store.str(g, "unit"));
        line.addProperty("imgName", Store.str(g, "picUrl").split(",")[0]);
        line.addProperty("yhQty", plain(qty));
        line.addProperty("shippedQty", "0");
        line.addProperty("price", plain(price));
        line.addProperty("validPrice", plain(price));
        line.addProperty("subAmt", plain(subAmt));
        return line;
    }

    /** A gift line (buy gift or full gift) named after its promotion's gift. */
    private static JsonObject giftLine(Store s, JsonObject gift) throws Refused {
        JsonObject found = null;
        for (JsonObject sheet : running(s)) {
            for (JsonElement d : sheet.has("details") ? sheet.getAsJsonArray("details") : new JsonArray()) {
                for (JsonElement e : d.getAsJsonObject().has("giftGoodsPromotion") ? d.getAsJsonObject().getAsJsonArray("giftGoodsPromotion") : new JsonArray()) {
                    if (Store.str(e.getAsJsonObject(), "id").equals(Store.str(gift, "id"))) {
                        found = e.getAsJsonObject();
                    }
                }
            }
        }
        if (found == null) {
            throw new Refused("赠品活动已结束，请返回购物车刷新");
        }
        JsonObject g = new JsonObject();
        g.addProperty("itemNo", Store.str(gift, "itemNo"));
        g.addProperty("itemName", Store.str(found, "giftName"));
        g.addProperty("itemSize", Store.str(found, "itemSize"));
        g.addProperty("picUrl", Store.str(found, "giftImgName"));
        return orderLine(g, "2", num(gift, "qty"), 0, 0);
    }

    /** The next sheet number of today: prefix, yyMMdd and a 4-digit count over every shop's orders. */
    private static String sheetNo(Store s, String transNo) {
        String prefix = transNo + new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date());
        int last = 0;
        for (Map.Entry<String, JsonElement> shop : s.data("orders").getAsJsonObject("shops").entrySet()) {
            JsonArray orders = shop.getValue().getAsJsonObject().getAsJsonArray("orders");
            for (int i = 0; orders != null && i < orders.size(); i++) {
                String no = Store.str(orders.get(i).getAsJsonObject(), "sheetNo");
                if (no.startsWith(prefix) && no.length() == prefix.length() + 4) {
                    last = Math.max(last, Integer.parseInt(no.substring(prefix.length())));
                }
            }
        }
        return prefix + String.format("%04d", last + 1);
    }

    private static JsonObject receivedCoupon(JsonObject shop, String couponsNo) throws Refused {
        for (JsonObject c : CouponApi.received(shop)) {
            if (couponsNo.equals(Store.str(c, "couponsNo"))) {
                return c;
            }
        }
        throw new Refused("优惠券不可用");
    }

    private static JsonObject exchangeCoupon(JsonObject mine, String batchNo, String flowNo) {
        for (JsonElement e : mine.getAsJsonArray("exchangeCoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (batchNo.equals(Store.str(c, "batchNo")) && flowNo.equals(Store.str(c, "flowNo"))) {
                return c;
            }
        }
        return null;
    }

    /** A unified goods (not a multi-size parent), or a bundle goods of a running BD promotion (with its sheetNo). */
    private static JsonObject unifiedGoods(Store s, String itemNo) {
        JsonObject g = GoodsApi.goods(s, itemNo);
        if (g.size() > 0) {
            return "2".equals(Store.str(g, "specType")) || "1".equals(Store.str(g, "pubStatus")) ? null : g;
        }
        for (JsonObject sheet : running(s)) {
            for (JsonElement e : sheet.has("goods") ? sheet.getAsJsonArray("goods") : new JsonArray()) {
                if (itemNo.equals(Store.str(e.getAsJsonObject(), "itemNo"))) {
                    JsonObject bundle = e.getAsJsonObject().deepCopy();
                    bundle.addProperty("sheetNo", Store.str(sheet, "sheetNo"));
                    return bundle;
                }
            }
        }
        return null;
    }

    private static JsonObject supplierGoods(Store s, String itemNo) {
        for (JsonElement e : s.data("goods").getAsJsonArray("supplierGoods")) {
            if (itemNo.equals(Store.str(e.getAsJsonObject(), "itemNo"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The promotions of goods.json running now. */
    private static List<JsonObject> running(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.data("goods").getAsJsonArray("promotions")) {
            JsonObject sheet = e.getAsJsonObject();
            if (running(Store.str(sheet, "startDate"), Store.str(sheet, "endDate"))) {
                out.add(sheet);
            }
        }
        return out;
    }

    private static boolean running(String start, String end) {
        String now = CouponApi.now();
        return start.compareTo(now) <= 0 && end.compareTo(now) >= 0;
    }

    /** Whether a promotion covers a goods: whole shop (0), its items (1), a class prefix (2) or a brand (3). */
    private static boolean covers(JsonObject sheet, JsonObject g) {
        String filterType = Store.str(sheet, "filterType");
        if ("0".equals(filterType)) {
            return true;
        }
        if ("2".equals(filterType) || "3".equals(filterType)) {
            for (JsonElement e : sheet.getAsJsonArray("filterNos")) {
                if ("2".equals(filterType) ? Store.str(g, "itemClsno").startsWith(e.getAsString()) : e.getAsString().equals(Store.str(g, "itemBrandno"))) {
                    return true;
                }
            }
            return false;
        }
        return sheetItem(sheet, Store.str(g, "itemNo")) != null;
    }

    private static JsonObject sheetItem(JsonObject sheet, String itemNo) {
        for (JsonElement e : sheet.has("items") ? sheet.getAsJsonArray("items") : new JsonArray()) {
            if (itemNo.equals(Store.str(e.getAsJsonObject(), "itemNo"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A JSON array sent as text ("" or absent for none). */
    private static JsonArray array(String text) {
        return text == null || text.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }

    private static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        for (String v : commaList == null ? new String[0] : commaList.split(",")) {
            if (!v.trim().isEmpty()) {
                out.add(v.trim());
            }
        }
        return out;
    }

    private static double num(JsonObject o, String key) {
        String v = Store.str(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static double num(Map<String, String> p, String key) {
        String v = p.getOrDefault(key, "").trim();
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double sum(Map<String, Double> qty) {
        double sum = 0;
        for (double q : qty.values()) {
            sum += q;
        }
        return sum;
    }

    private static double round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String plain(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }
}
