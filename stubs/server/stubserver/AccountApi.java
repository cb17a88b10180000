// Stand-in for the shop's server, written for this project: the account tab and the account screens (stored-value
// and credit flows, points, bills, salesman, sheet amounts, order counts, coupons and exchange coupons left, coupon
// batches, recommended and display goods), over stubs/data/account.json, the orders of OrderApi, the coupons of
// CouponApi, the exchange coupons of SettleApi and the goods of GoodsApi. The balance (getAccBranchInfoAmt) and the
// exchange coupons (getOrderMeetingCoupons) are SettleApi's.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {

    static void register(Map<String, Api> apis) {
        apis.put("getAccountFlow", (p, s) -> account(s, p).getAsJsonArray("accountFlow"));
        apis.put("getAccountFrozenFlow", (p, s) -> account(s, p).getAsJsonArray("creditFlow"));
        apis.put("getBranchPoint", (p, s) -> account(s, p).get("points"));
        apis.put("findSupplyAcclist", (p, s) -> account(s, p).getAsJsonArray("pointFlow"));
        apis.put("getStoresReconciliation", AccountApi::getStoresReconciliation);
        apis.put("getStoresReconciliationDetail", AccountApi::getStoresReconciliationDetail);
        apis.put("findSalesManInfo", (p, s) -> account(s, p).getAsJsonObject("salesman"));
        apis.put("sheetAmtSearch", (p, s) -> account(s, p).getAsJsonObject("sheetAmt"));
        apis.put("searchOrderCount", AccountApi::searchOrderCount);
        apis.put("getUnusedCoupons", AccountApi::getUnusedCoupons);
        apis.put("getUnusedCouponsSum", AccountApi::getUnusedCouponsSum);
        apis.put("getCouponBatch", AccountApi::getCouponBatch);
        apis.put("getCartRecommend", AccountApi::getCartRecommend);
        apis.put("getDisplayGoods", AccountApi::getDisplayGoods);
    }

    /** The logged-in shop's account of account.json (an empty account when the file has none). */
    static JsonObject account(Store s, Map<String, String> p) throws Refused {
        JsonObject shops = s.data("account").getAsJsonObject("shops");
        String branchNo = Store.str(s.shop(p), "branchNo");
        if (!shops.has(branchNo)) {
            JsonObject empty = new JsonObject();
            for (String k : new String[]{"accountFlow", "creditFlow", "pointFlow", "bills"}) {
                empty.add(k, new JsonArray());
            }
            empty.addProperty("points", 0);
            JsonObject salesman = new JsonObject();
            salesman.addProperty("salesmanName", "");
            salesman.addProperty("salesmanTel", "");
            empty.add("salesman", salesman);
            JsonObject sheetAmt = new JsonObject();
            for (String k : new String[]{"dhAmt", "ztAmt", "thAmt"}) {
                sheetAmt.addProperty(k, 0);
            }
            empty.add("sheetAmt", sheetAmt);
            shops.add(branchNo, empty);
        }
        return shops.getAsJsonObject(branchNo);
    }

    /** base map -> the shop's reconciliation sheets without their lines, newest first. */
    static Object getStoresReconciliation(Map<String, String> p, Store s) throws Refused {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonElement e : Store.without(account(s, p).getAsJsonArray("bills"), "details")) {
            bills.add(e.getAsJsonObject());
        }
        bills.sort(Comparator.comparing((JsonObject b) -> Store.str(b, "workDate")).reversed());
        return bills;
    }

    /** transNo, sheetNo -> the lines of that reconciliation sheet. */
    static Object getStoresReconciliationDetail(Map<String, String> p, Store s) throws Refused {
        String sheetNo = Store.need(p, "sheetNo", "账单不存在");
        for (JsonElement e : account(s, p).getAsJsonArray("bills")) {
            JsonObject bill = e.getAsJsonObject();
            if (sheetNo.equals(Store.str(bill, "sheetNo")) && Store.str(bill, "transNo").equals(p.get("transNo"))) {
                return bill.getAsJsonArray("details");
            }
        }
        throw new Refused("账单不存在");
    }

    /** base map -> {unpay, unreceive}: the shop's orders in the order list's states 1 and 2. */
    static Object searchOrderCount(Map<String, String> p, Store s) throws Refused {
        JsonObject out = new JsonObject();
        out.addProperty("unpay", orders(p, s, "1"));
        out.addProperty("unreceive", orders(p, s, "2"));
        return out;
    }

    private static int orders(Map<String, String> p, Store s, String supplyFlag) throws Refused {
        Map<String, String> q = new HashMap<>(p);
        q.put("supplyFlag", supplyFlag);
        q.remove("sheetNo");
        return ((List<?>) OrderApi.getOrderList(q, s)).size();
    }

    /** base map -> the coupons the shop received that are still usable (status 2, not past their end), by end date. */
    static Object getUnusedCoupons(Map<String, String> p, Store s) throws Refused {
        String now = CouponApi.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : CouponApi.received(s.shop(p))) {
            if ("2".equals(Store.str(c, "status")) && Store.str(c, "endDate").compareTo(now) >= 0) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "endDate")));
        return out;
    }

    /** base map -> {couponSum: unused coupons, exchangeSum: the pieces left on the exchange coupons valid today}. */
    static Object getUnusedCouponsSum(Map<String, String> p, Store s) throws Refused {
        int exchanges = 0;
        for (JsonObject e : exchanges(p, s)) {
            exchanges += e.get("couponsQnty").getAsInt();
        }
        JsonObject out = new JsonObject();
        out.addProperty("couponSum", ((List<?>) getUnusedCoupons(p, s)).size());
        out.addProperty("exchangeSum", exchanges);
        return out;
    }

    private static List<JsonObject> exchanges(Map<String, String> p, Store s) throws Refused {
        String now = CouponApi.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ((JsonObject) SettleApi.getOrderMeetingCoupons(p, s)).getAsJsonArray("coupons")) {
            JsonObject x = e.getAsJsonObject();
            if (Store.str(x, "validStartDate").compareTo(now) <= 0 && Store.str(x, "validEndDate").compareTo(now) >= 0
                    && x.get("couponsQnty").getAsInt() > 0) {
                out.add(x);
            }
        }
        return out;
    }

    /** base map -> the running coupon batches of coupons.json the shop has not received yet. */
    static Object getCouponBatch(Map<String, String> p, Store s) throws Refused {
        JsonObject shop = s.shop(p);
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data("coupons").getAsJsonArray("batches")) {
            JsonObject batch = e.getAsJsonObject();
            if (CouponApi.running(batch) && !CouponApi.hasReceived(shop, Store.str(batch, "batchNo"))) {
                out.add(batch);
            }
        }
        return Store.without(out, "popup", "startDate");
    }

    /**
     * pageIndex, pageSize -> {itemData: one page of the published unified goods, a multi-size one by its sizes,
     * total: how many there are}.
     */
    static Object getCartRecommend(Map<String, String> p, Store s) throws Refused {
        Map<String, String> q = new HashMap<>();
        q.put("token", p.get("token"));
        q.put("branchNo", p.get("branchNo"));
        JsonArray all = ((JsonObject) GoodsApi.itemSearch(q, s)).getAsJsonArray("itemData");
        List<JsonObject> shown = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject g = e.getAsJsonObject();
            if (!"0".equals(Store.str(g, "pubStatus")) || "0".equals(Store.str(g, "shopStewardDisplay"))) {
                continue;
            }
            if ("2".equals(Store.str(g, "specType"))) {
                // a card adds the goods itself: a multi-size goods is offered by its sizes
                q.put("parentItemNo", Store.str(g, "itemNo"));
                for (JsonElement size : ((JsonObject) GoodsApi.itemSearch(q, s)).getAsJsonArray("itemData")) {
                    shown.add(size.getAsJsonObject());
                }
            } else {
                shown.add(g);
            }
        }
        int index = Math.max(1, number(p.get("pageIndex"), 1));
        int size = Math.max(1, number(p.get("pageSize"), 20));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < shown.size() && i < index * size; i++) {
            page.add(shown.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("itemData", page);
        out.addProperty("total", shown.size());
        return out;
    }

    /** type -> {itemData}: the goods of that display area. */
    static Object getDisplayGoods(Map<String, String> p, Store s) throws Refused {
        s.shop(p);
        JsonArray itemNos = s.data("account").getAsJsonObject("display").getAsJsonArray(p.getOrDefault("type", ""));
        if (itemNos == null) {
            throw new Refused("展示区不存在");
        }
        List<String> nos = new ArrayList<>();
        for (JsonElement e : itemNos) {
            nos.add(e.getAsString());
        }
        Map<String, String> q = new HashMap<>(p);
        q.put("searchItemNos", String.join(",", nos));
        q.remove("type");
        return GoodsApi.itemSearch(q, s);
    }

    private static int number(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
