// Stand-in for the shop's server, written for this project: the shop's orders and return orders (lists by state,
// detail, return lines) and rating the courier who delivered an order, over stubs/data/orders.json.
//
// The orders live in that file's data, per shop: shops.<branchNo>.orders, each an object with the keys of the app's
// Order bean (sheetNo, createDate "yyyy-MM-dd HH:mm:ss", sheetQty, realPayAmt, supplyFlag, approveFlag, sheetSource,
// replenishFlag, acctFlag, stockType, deliverySheetNo), its lines under "orderGoods" (keys of OrderGoods) and, once
// a courier has it, "routeSendMan". Other endpoints add and pay orders through addOrder(...) and markPaid(...) below.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OrderApi {

    /** The order states of the list screen (its supplyFlag "0"-"4", "6", "7") as the orders' own supplyFlag codes. */
    private static final List<String> OPEN = Arrays.asList("1", "2", "3", "6", "31");
    private static final List<String> DONE = Arrays.asList("5", "51");
    private static final List<String> CANCELLED = Arrays.asList("4", "9");
    /** acctFlag of an order waiting for its payment: 0 unpaid, 3 paying. */
    private static final List<String> UNPAID = Arrays.asList("0", "3");

    static void register(Map<String, Api> apis) {
        apis.put("getOrderList", OrderApi::getOrderList);
        apis.put("sheetSearch", OrderApi::sheetSearch);
        apis.put("searchReturnOrder", OrderApi::searchReturnOrder);
        apis.put("getOrderDetail", OrderApi::getOrderDetail);
        apis.put("getReturnOrderDetail", OrderApi::getReturnOrderDetail);
        apis.put("getToEvaluateInformation", OrderApi::getToEvaluateInformation);
        apis.put("saveEvaluation", OrderApi::saveEvaluation);
    }

    /**
     * Adds an order of the shop branchNo (keys as in the comment at the top; acctFlag "0" until markPaid).
     * Call it while holding the Store's lock, as every endpoint does.
     */
    public static void addOrder(Store s, String branchNo, JsonObject order) {
        list(s, branchNo, "orders").add(order);
    }

    /** Marks an order paid (acctFlag "1"); false when no shop has that sheetNo. */
    public static boolean markPaid(Store s, String sheetNo) {
        for (Map.Entry<String, JsonElement> shop : s.data("orders").getAsJsonObject("shops").entrySet()) {
            JsonObject order = find(list(s, shop.getKey(), "orders"), sheetNo);
            if (order != null) {
                order.addProperty("acctFlag", "1");
                return true;
            }
        }
        return false;
    }

    /**
     * supplyFlag (0 all, 1 waiting for payment, 2 paid and not yet received, 3 completed, 4 cancelled or rejected),
     * sheetNo (part of the sheet number, may be empty) -> the shop's orders, newest first, without their lines.
     */
    static Object getOrderList(Map<String, String> p, Store s) throws Refused {
        String flag = Store.need(p, "supplyFlag", "订单状态不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : matching(s, p, "orders")) {
            String supply = Store.str(o, "supplyFlag");
            boolean unpaid = UNPAID.contains(Store.str(o, "acctFlag"));
            boolean in;
            switch (flag) {
                case "0": in = true; break;
                case "1": in = unpaid && OPEN.contains(supply); break;
                case "2": in = !unpaid && OPEN.contains(supply); break;
                case "3": in = DONE.contains(supply); break;
                case "4": in = CANCELLED.contains(supply); break;
                default: throw new Refused("订单状态不存在");
            }
            if (in) {
                out.add(o);
            }
        }
        return heads(out, "orderGoods");
    }

    /** supplyFlag 6 (on the way: being delivered) or 7 (arrived: completed), startDate, endDate, sheetNo -> orders. */
    static Object sheetSearch(Map<String, String> p, Store s) throws Refused {
        String flag = Store.need(p, "supplyFlag", "单据类型不存在");
        List<String> states;
        if ("6".equals(flag)) {
            states = Arrays.asList("31");
        } else if ("7".equals(flag)) {
            states = DONE;
        } else {
            throw new Refused("单据类型不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : matching(s, p, "orders")) {
            if (states.contains(Store.str(o, "supplyFlag")) && inDates(o, p)) {
                out.add(o);
            }
        }
        return heads(out, "orderGoods");
    }

    /** startDate, endDate (yyyy-MM-dd, empty for no bound), sheetNo -> the shop's return orders, without lines. */
    static Object searchReturnOrder(Map<String, String> p, Store s) throws Refused {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : matching(s, p, "returnOrders")) {
            if (inDates(o, p)) {
                out.add(o);
            }
        }
        return heads(out, "returnGoods");
    }

    /** sheetNo -> the order with its lines (orderGoods). */
    static Object getOrderDetail(Map<String, String> p, Store s) throws Refused {
        JsonObject o = own(s, p, "orders", "订单不存在");
        return heads(Arrays.asList(o)).get(0);
    }

    /** sheetNo -> the lines of the return order. */
    static Object getReturnOrderDetail(Map<String, String> p, Store s) throws Refused {
        return own(s, p, "returnOrders", "退货单不存在").getAsJsonArray("returnGoods");
    }

    /** sheetNo, routeSendMan -> {distribution: the order's courier with avgAcc, evaluationTemplate}. */
    static Object getToEvaluateInformation(Map<String, String> p, Store s) throws Refused {
        JsonObject courier = courier(s, own(s, p, "orders", "订单不存在"), p);
        JsonObject distribution = courier.deepCopy();
        distribution.remove("stars");
        distribution.addProperty("avgAcc", average(courier.getAsJsonArray("stars")));
        JsonObject out = new JsonObject();
        out.add("distribution", distribution);
        out.add("evaluationTemplate", s.data("orders").getAsJsonArray("evaluationTemplate"));
        return out;
    }

    /** sheetNo, routeSendMan, starNum (1-5), evaluationLanguage -> stores the rating once per order. */
    static Object saveEvaluation(Map<String, String> p, Store s) throws Refused {
        JsonObject order = own(s, p, "orders", "订单不存在");
        JsonObject courier = courier(s, order, p);
        double star;
        try {
            star = Double.parseDouble(Store.need(p, "starNum", "请先评分"));
        } catch (NumberFormatException e) {
            throw new Refused("请先评分");
        }
        if (star < 1 || star > 5) {
            throw new Refused("请先评分");
        }
        if (order.has("evaluation")) {
            throw new Refused("该订单已评价");
        }
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("starNum", star);
        evaluation.addProperty("evaluationLanguage", p.getOrDefault("evaluationLanguage", ""));
        order.add("evaluation", evaluation);
        courier.getAsJsonArray("stars").add(star);
        return null;
    }

    /** The courier of an order, who must be the routeSendMan asked about. */
    private static JsonObject courier(Store s, JsonObject order, Map<String, String> p) throws Refused {
        String no = Store.str(order, "routeSendMan");
        if (no.isEmpty()) {
            throw new Refused("该订单还没有配送员");
        }
        if (!no.equals(p.get("routeSendMan"))) {
            throw new Refused("配送员不符");
        }
        return find(s.data("orders").getAsJsonArray("couriers"), no, "routeSendMan");
    }

    /** The mean of the ratings, one decimal ("4.7"). */
    private static String average(JsonArray stars) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : stars) {
            sum = sum.add(e.getAsBigDecimal());
        }
        return sum.divide(BigDecimal.valueOf(stars.size()), 1, RoundingMode.HALF_UP).toPlainString();
    }

    /** The logged-in shop's sheet of that kind with the request's sheetNo. */
    private static JsonObject own(Store s, Map<String, String> p, String kind, String missing) throws Refused {
        String sheetNo = Store.need(p, "sheetNo", missing);
        JsonObject o = find(list(s, Store.str(s.shop(p), "branchNo"), kind), sheetNo);
        if (o == null) {
            throw new Refused(missing);
        }
        return o;
    }

    /** The logged-in shop's sheets of that kind whose number holds the request's sheetNo. */
    private static List<JsonObject> matching(Store s, Map<String, String> p, String kind) throws Refused {
        String part = p.getOrDefault("sheetNo", "").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(s, Store.str(s.shop(p), "branchNo"), kind)) {
            if (Store.str(e.getAsJsonObject(), "sheetNo").contains(part)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Whether the sheet's day lies in [startDate, endDate] (a bound left empty does not limit). */
    private static boolean inDates(JsonObject o, Map<String, String> p) {
        String day = Store.str(o, "createDate").substring(0, 10);
        String start = p.getOrDefault("startDate", "");
        String end = p.getOrDefault("endDate", "");
        return (start.length() < 10 || day.compareTo(start.substring(0, 10)) >= 0)
                && (end.length() < 10 || day.compareTo(end.substring(0, 10)) <= 0);
    }

    /** Copies newest first, without the given keys and the stand-in's own (courier, rating). */
    private static List<JsonObject> heads(List<JsonObject> sheets, String... without) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : sheets) {
            JsonObject c = o.deepCopy();
            for (String k : without) {
                c.remove(k);
            }
            c.remove("routeSendMan");
            c.remove("evaluation");
            out.add(c);
        }
        out.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "createDate")).reversed());
        return out;
    }

    /** A shop's orders (the common goods of the home tab are counted over them). */
    static JsonArray orders(Store s, String branchNo) {
        return list(s, branchNo, "orders");
    }

    /** A shop's orders or returnOrders; seeded sheets get their createDate from daysAgo and time here. */
    private static JsonArray list(Store s, String branchNo, String kind) {
        JsonObject shops = s.data("orders").getAsJsonObject("shops");
        if (!shops.has(branchNo)) {
            shops.add(branchNo, new JsonObject());
        }
        JsonObject shop = shops.getAsJsonObject(branchNo);
        if (!shop.has(kind)) {
            shop.add(kind, new JsonArray());
        }
        JsonArray sheets = shop.getAsJsonArray(kind);
        for (JsonElement e : sheets) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) {
                o.addProperty("createDate", LocalDate.now().minusDays(o.get("daysAgo").getAsLong()) + " " + Store.str(o, "time"));
                o.remove("daysAgo");
                o.remove("time");
            }
        }
        return sheets;
    }

    private static JsonObject find(JsonArray list, String sheetNo) {
        return find(list, sheetNo, "sheetNo");
    }

    private static JsonObject find(JsonArray list, String value, String key) {
        for (JsonElement e : list) {
            if (value.equals(Store.str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
