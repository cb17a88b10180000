// Stand-in for the shop's server, written for this project: the goods endpoints (promotions, unified goods,
// suppliers' goods), computed from stubs/data/goods.json and suppliers.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GoodsApi {

    static void register(Map<String, Api> apis) {
        apis.put("getAllPromotion", GoodsApi::getAllPromotion);
        apis.put("itemSearch", GoodsApi::itemSearch);
        apis.put("supplierItemSearch", GoodsApi::supplierItemSearch);
    }

    /**
     * base map (+ dbranchNo) -> {promotions}: every promotion sheet, running or not (the app checks the dates); a BD
     * sheet's bundle goods get itemDetails, the JSON text of their components with name, size, itemQty and
     * schemePrice (the keys Act_Pay reads).
     */
    static Object getAllPromotion(Map<String, String> p, Store s) throws Refused {
        s.shop(p);
        JsonArray promotions = s.data("goods").getAsJsonArray("promotions").deepCopy();
        for (JsonElement e : promotions) {
            JsonArray bundles = e.getAsJsonObject().getAsJsonArray("goods");
            for (int i = 0; bundles != null && i < bundles.size(); i++) {
                JsonObject bundle = bundles.get(i).getAsJsonObject();
                JsonArray details = new JsonArray();
                for (JsonElement c : bundle.getAsJsonArray("components")) {
                    JsonObject component = c.getAsJsonObject();
                    JsonObject goods = goods(s, Store.str(component, "itemNo"));
                    JsonObject d = new JsonObject();
                    d.addProperty("itemNo", Store.str(component, "itemNo"));
                    d.addProperty("itemName", Store.str(goods, "itemName"));
                    d.addProperty("itemSize", Store.str(goods, "itemSize"));
                    d.add("itemQty", component.get("qty"));
                    d.add("schemePrice", goods.get("price"));
                    details.add(d);
                }
                bundle.remove("components");
                bundle.addProperty("itemDetails", details.toString());
            }
        }
        JsonObject out = new JsonObject();
        out.add("promotions", promotions);
        return out;
    }

    /**
     * Unified goods -> {itemData}, one page (pageIndex from 1, pageSize). Filters, each when given: itemClsNo (class
     * number prefix), itemBrandnos (comma list), parentItemNo (the sizes of a multi-size goods), searchItemNos (comma
     * list, in that order), condition (name, brand name, item number or barcode), itemSubno (barcode). Sizes are listed
     * only by parentItemNo, searchItemNos or itemSubno. Each goods carries its brand name and orgiPrice.
     */
    static Object itemSearch(Map<String, String> p, Store s) throws Refused {
        s.shop(p);
        JsonObject data = s.data("goods");
        JsonObject brands = data.getAsJsonObject("brands");
        String cls = p.get("itemClsNo");
        List<String> brandNos = list(p.get("itemBrandnos"));
        String parent = p.get("parentItemNo");
        List<String> itemNos = list(p.get("searchItemNos"));
        String condition = p.get("condition");
        String subno = p.get("itemSubno");
        boolean sizes = !empty(parent) || !itemNos.isEmpty() || !empty(subno);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            String brandName = brands.has(Store.str(g, "itemBrandno")) ? brands.get(Store.str(g, "itemBrandno")).getAsString() : "";
            if ((!sizes && !Store.str(g, "parentItemNo").isEmpty())
                    || (!empty(cls) && !Store.str(g, "itemClsno").startsWith(cls))
                    || (!brandNos.isEmpty() && !brandNos.contains(Store.str(g, "itemBrandno")))
                    || (!empty(parent) && !parent.equals(Store.str(g, "parentItemNo")))
                    || (!itemNos.isEmpty() && !itemNos.contains(Store.str(g, "itemNo")))
                    || (!empty(subno) && !subno.equals(Store.str(g, "itemSubno")))
                    || (!empty(condition) && !Store.str(g, "itemName").contains(condition) && !brandName.contains(condition)
                        && !condition.equals(Store.str(g, "itemNo")) && !condition.equals(Store.str(g, "itemSubno")))) {
                continue;
            }
            g.addProperty("itemBrandname", brandName);
            g.add("orgiPrice", g.get("price"));
            if (!g.has("pubStatus")) {
                g.addProperty("pubStatus", "0");
            }
            if (!g.has("shopStewardDisplay")) {
                g.addProperty("shopStewardDisplay", "1");
            }
            found.add(g);
        }
        if (!itemNos.isEmpty()) {
            found.sort((a, b) -> itemNos.indexOf(Store.str(a, "itemNo")) - itemNos.indexOf(Store.str(b, "itemNo")));
        }
        return page(found, p);
    }

    /**
     * Suppliers' goods -> {itemData}, one page. Filters, each when given: supcustNo, itemClsNo, searchItemNos (comma
     * list), condition (name or item number), itemSubno (barcode); modifyDate is not used. Each goods carries its
     * supplier's supplierName and supplierPicUrl, and its status (on the shelf "1" unless the data says otherwise) and
     * shopStewardDisplay ("1" unless given).
     */
    static Object supplierItemSearch(Map<String, String> p, Store s) throws Refused {
        s.shop(p);
        String supcustNo = p.get("supcustNo");
        String cls = p.get("itemClsNo");
        List<String> itemNos = list(p.get("searchItemNos"));
        String condition = p.get("condition");
        String subno = p.get("itemSubno");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.data("goods").getAsJsonArray("supplierGoods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            if ((!empty(supcustNo) && !supcustNo.equals(Store.str(g, "supcustNo")))
                    || (!empty(cls) && !cls.equals(Store.str(g, "itemClsno")))
                    || (!itemNos.isEmpty() && !itemNos.contains(Store.str(g, "itemNo")))
                    || (!empty(subno) && !subno.equals(Store.str(g, "itemSubno")))
                    || (!empty(condition) && !Store.str(g, "itemName").contains(condition) && !condition.equals(Store.str(g, "itemNo")))) {
                continue;
            }
            JsonObject supplier = LoginApi.supplier(s, Store.str(g, "supcustNo"));
            g.addProperty("supplierName", supplier == null ? "" : Store.str(supplier, "supplierName"));
            g.addProperty("supplierPicUrl", supplier == null ? "" : Store.str(supplier, "picUrl"));
            if (!g.has("status")) {
                g.addProperty("status", "1");
            }
            if (!g.has("shopStewardDisplay")) {
                g.addProperty("shopStewardDisplay", "1");
            }
            found.add(g);
        }
        return page(found, p);
    }

    /** The unified goods of goods.json with this item number (an empty object when there is none). */
    static JsonObject goods(Store s, String itemNo) {
        for (JsonElement e : s.data("goods").getAsJsonArray("goods")) {
            if (itemNo.equals(Store.str(e.getAsJsonObject(), "itemNo"))) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static Object page(List<JsonObject> found, Map<String, String> p) {
        int index = Math.max(1, number(p.get("pageIndex"), 1));
        int size = Math.max(1, number(p.get("pageSize"), 1000));
        JsonArray itemData = new JsonArray();
        for (int i = (index - 1) * size; i < found.size() && i < index * size; i++) {
            itemData.add(found.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("itemData", itemData);
        return out;
    }

    private static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        if (!empty(commaList)) {
            for (String v : Arrays.asList(commaList.split(","))) {
                if (!v.trim().isEmpty()) {
                    out.add(v.trim());
                }
            }
        }
        return out;
    }

    private static int number(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }
}
