// Stand-in for the shop's server, written for this project: the cart endpoints (the shop's cart priced from
// goods.json and its promotions, emptying it, a promotion's goods), computed from stubs/data/goods.json,
// cart.json, settle.json and suppliers.json, and the carts the app sent.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CartApi {

    /** The shops' carts on the server: branchNo -> the lines of the cart last sent, as priced (settlement reads them). */
    public static final Map<String, JsonArray> carts = new HashMap<>();

    static void register(Map<String, Api> apis) {
        apis.put("getShoppingCartInfo", CartApi::getShoppingCartInfo);
        apis.put("emptyTheShoppingCart", CartApi::emptyTheShoppingCart);
        apis.put("searchItemByPromotionNo", CartApi::searchItemByPromotionNo);
    }

    /**
     * items (the app's cart: JSON array of {itemNo, realQty, sourceNo, sourceType, currentPromotionNo, ...}, "" when
     * empty) -> the shop's cart, which replaces the one stored: one object per order source (the shop's distribution
     * centre for sourceType "0", a supplier for "1") with its goods in "datas". A quantity is raised to the minimum,
     * rounded up to the order step and cut to the limit and the centre's stock (suppliers and bundles keep no stock
     * here); goods off sale or out of stock leave the cart;
     * each change is told in the message. Unified goods carry the running promotions that cover them
     * (promotionCollections) and their current one: the one sent while it still covers them, else the narrowest.
     */
    static Object getShoppingCartInfo(Map<String, String> p, Store s) throws Refused {
        JsonObject shop = s.shop(p);
        String items = p.get("items");
        JsonArray lines = items == null || items.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(items).getAsJsonArray();
        boolean checkStock = !"0".equals(Store.str(s.data("settings").getAsJsonObject("settings"), "isStock"));
        JsonObject cart = s.data("cart");
        String couldReplenishment = cart.getAsJsonArray("replenishment").contains(shop.get("branchNo")) ? "0" : "1";
        Map<String, JsonObject> sources = new LinkedHashMap<>();
        JsonArray stored = new JsonArray();
        Set<String> msgs = new LinkedHashSet<>();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            double qty = line.has("realQty") ? line.get("realQty").getAsDouble() : 0;
            if (qty <= 0) {
                continue;
            }
            String itemNo = Store.str(line, "itemNo");
            boolean direct = "1".equals(Store.str(line, "sourceType"));
            JsonObject g = direct ? supplierGoods(s, itemNo) : unifiedGoods(s, itemNo);
            if (g == null || "1".equals(Store.str(g, "pubStatus"))) {
                msgs.add((g == null ? itemNo : Store.str(g, "itemName")) + "已下架，已移出购物车");
                continue;
            }
            String name = Store.str(g, "itemName");
            boolean bundle = g.has("components");
            double step = number(g, "supplySpec") > 0 ? number(g, "supplySpec") : 1;
            double min = Math.max(number(g, "minSupplyQty"), step);
            double q = Math.max(qty, min);
            q = round(Math.ceil(round(q / step)) * step);
            if (number(g, "maxSupplyQty") > 0 && q > number(g, "maxSupplyQty")) {
                q = round(Math.floor(round(number(g, "maxSupplyQty") / step)) * step);
            }
            String deliveryType = Store.str(g, "deliveryType");
            boolean stocked = checkStock && !direct && !bundle && !"1".equals(deliveryType) && !"3".equals(deliveryType);
            if (stocked && q > number(g, "stockQty")) {
                q = round(Math.floor(round(number(g, "stockQty") / step)) * step);
            }
            if (q < min) {
                msgs.add(name + "库存不足，已移出购物车");
                continue;
            }
            if (q != qty) {
                msgs.add(name + "数量已调整为" + plain(q));
            }
            String sourceNo = direct ? Store.str(g, "supcustNo") : Store.str(shop, "dbBranchNo");
            String key = (direct ? "1" : "0") + sourceNo;
            JsonObject source = sources.get(key);
            if (source == null) {
                source = source(s, shop, direct, sourceNo);
                source.addProperty("couldReplenishment", couldReplenishment);
                sources.put(key, source);
            }
            List<String> promotionNos = direct || bundle ? new ArrayList<>() : promotionNos(s, g);
            String current = Store.str(line, "currentPromotionNo");
            if (!promotionNos.contains(current)) {
                current = promotionNos.isEmpty() ? "" : promotionNos.get(0);
            }
            JsonObject out = g.deepCopy();
            out.remove("components");
            out.add("orgiPrice", g.get("price"));
            out.addProperty("realQty", q);
            if (!stocked) {
                out.addProperty("stockQty", Integer.MAX_VALUE);
            }
            JsonArray collections = new JsonArray();
            promotionNos.forEach(collections::add);
            out.add("promotionCollections", collections);
            out.addProperty("currentPromotionNo", current);
            source.getAsJsonArray("datas").add(out);
            JsonObject kept = new JsonObject();
            kept.addProperty("itemNo", itemNo);
            kept.addProperty("realQty", q);
            kept.addProperty("sourceNo", sourceNo);
            kept.addProperty("sourceType", direct ? "1" : "0");
            kept.add("origPrice", g.get("price"));
            kept.addProperty("currentPromotionNo", current);
            stored.add(kept);
        }
        carts.put(Store.str(shop, "branchNo"), stored);
        JsonArray data = new JsonArray();
        sources.values().forEach(data::add);
        return new Reply(String.join("；", msgs), data);
    }

    /** itemNo, sourceNo, sourceType ("" for all) -> the shop's cart on the server is emptied. */
    static Object emptyTheShoppingCart(Map<String, String> p, Store s) throws Refused {
        carts.remove(Store.str(s.shop(p), "branchNo"));
        return new JsonObject();
    }

    /**
     * promotionNo, pageIndex, pageSize -> {itemData}: the unified goods (not the sizes) that the running promotion
     * covers, as itemSearch lists them.
     */
    static Object searchItemByPromotionNo(Map<String, String> p, Store s) throws Refused {
        s.shop(p);
        JsonObject sheet = sheet(s, Store.need(p, "promotionNo", "促销不存在"));
        if (sheet == null || !running(sheet)) {
            throw new Refused("促销已结束");
        }
        StringBuilder itemNos = new StringBuilder();
        for (JsonElement e : s.data("goods").getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (Store.str(g, "parentItemNo").isEmpty() && covers(sheet, g)) {
                itemNos.append(itemNos.length() > 0 ? "," : "").append(Store.str(g, "itemNo"));
            }
        }
        if (itemNos.length() == 0) {
            JsonObject out = new JsonObject();
            out.add("itemData", new JsonArray());
            return out;
        }
        Map<String, String> search = new HashMap<>(p);
        search.remove("promotionNo");
        search.put("searchItemNos", itemNos.toString());
        return GoodsApi.itemSearch(search, s);
    }

    /** An order source without goods: the shop's distribution centre (settle.json) or a supplier (suppliers.json). */
    private static JsonObject source(Store s, JsonObject shop, boolean direct, String sourceNo) {
        JsonObject source = new JsonObject();
        source.addProperty("sourceNo", sourceNo);
        source.addProperty("branchNo", Store.str(shop, "branchNo"));
        source.addProperty("sourceType", direct ? "1" : "0");
        if (direct) {
            JsonObject supplier = LoginApi.supplier(s, sourceNo);
            source.addProperty("sourceName", supplier == null ? sourceNo : Store.str(supplier, "supplierName"));
            source.add("startPrice", supplier == null ? null : supplier.get("minDeliveryMomey"));
        } else {
            JsonObject centre = s.data("settle").getAsJsonObject("centres").getAsJsonObject(sourceNo);
            source.addProperty("sourceName", centre == null ? sourceNo : Store.str(centre, "sourceName"));
            source.add("startPrice", centre == null ? null : centre.get("startPrice"));
        }
        source.add("datas", new JsonArray());
        return source;
    }

    /** A unified goods of goods.json, or a bundle goods of a running BD promotion (with its components), or null. */
    private static JsonObject unifiedGoods(Store s, String itemNo) {
        JsonObject g = GoodsApi.goods(s, itemNo);
        if (g.size() > 0) {
            return g;
        }
        for (JsonElement e : s.data("goods").getAsJsonArray("promotions")) {
            JsonObject sheet = e.getAsJsonObject();
            if ("BD".equals(Store.str(sheet, "sheetType")) && running(sheet)) {
                for (JsonElement b : sheet.getAsJsonArray("goods")) {
                    if (itemNo.equals(Store.str(b.getAsJsonObject(), "itemNo"))) {
                        return b.getAsJsonObject();
                    }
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

    /**
     * The running promotions (not BD) that cover a unified goods, the narrowest first: those listing the goods, then
     * by class, by brand, and those of all goods; each kind in the order of goods.json.
     */
    private static List<String> promotionNos(Store s, JsonObject g) {
        List<String> out = new ArrayList<>();
        for (String filterType : new String[]{"1", "2", "3", "0"}) {
            for (JsonElement e : s.data("goods").getAsJsonArray("promotions")) {
                JsonObject sheet = e.getAsJsonObject();
                String type = Store.str(sheet, "filterType").isEmpty() ? "1" : Store.str(sheet, "filterType");
                if (filterType.equals(type) && !"BD".equals(Store.str(sheet, "sheetType")) && running(sheet) && covers(sheet, g)) {
                    out.add(Store.str(sheet, "sheetNo"));
                }
            }
        }
        return out;
    }

    private static JsonObject sheet(Store s, String sheetNo) {
        for (JsonElement e : s.data("goods").getAsJsonArray("promotions")) {
            if (sheetNo.equals(Store.str(e.getAsJsonObject(), "sheetNo"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** filterType 0 all goods, 2 classes (by prefix), 3 brands, else the listed items. */
    private static boolean covers(JsonObject sheet, JsonObject g) {
        String filterType = Store.str(sheet, "filterType");
        if ("0".equals(filterType)) {
            return true;
        }
        if ("2".equals(filterType) || "3".equals(filterType)) {
            for (JsonElement no : sheet.getAsJsonArray("filterNos")) {
                if ("2".equals(filterType) ? Store.str(g, "itemClsno").startsWith(no.getAsString())
                        : no.getAsString().equals(Store.str(g, "itemBrandno"))) {
                    return true;
                }
            }
            return false;
        }
        JsonArray items = sheet.getAsJsonArray("items");
        for (int i = 0; items != null && i < items.size(); i++) {
            if (Store.str(items.get(i).getAsJsonObject(), "itemNo").equals(Store.str(g, "itemNo"))) {
                return true;
            }
        }
        return false;
    }

    /** Today is within the promotion's dates (both ends included). */
    private static boolean running(JsonObject sheet) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date now = new Date();
            return !now.before(f.parse(Store.str(sheet, "startDate"))) && !now.after(f.parse(Store.str(sheet, "endDate")));
        } catch (ParseException e) {
            return false;
        }
    }

    private static double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static double round(double v) {
        return new BigDecimal(v).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 3.0 -> "3", 2.5 -> "2.5". */
    private static String plain(double v) {
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }
}
