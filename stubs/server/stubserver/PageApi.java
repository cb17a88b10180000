// Stand-in for the shop's server, written for this project: the pages the home page opens (goods for points from
// stubs/data/goods.json, the shop's bills from stubs/data/bills.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageApi {

    static void register(Map<String, Api> apis) {
        apis.put("searchIntegralGoods", PageApi::searchIntegralGoods);
        apis.put("getStoresReconciliation", PageApi::getStoresReconciliation);
    }

    /** base map -> the goods for points: the goods' itemNo, itemName, itemSize, unit, picUrl and the points it takes. */
    static Object searchIntegralGoods(Map<String, String> p, Store s) throws Refused {
        s.shop(p);
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data("goods").getAsJsonArray("integralGoods")) {
            JsonObject goods = GoodsApi.goods(s, Store.str(e.getAsJsonObject(), "itemNo"));
            JsonObject o = new JsonObject();
            for (String key : new String[]{"itemNo", "itemName", "itemSize", "unit", "picUrl"}) {
                o.addProperty(key, Store.str(goods, key));
            }
            o.add("integral", e.getAsJsonObject().get("integral"));
            out.add(o);
        }
        return out;
    }

    /** base map -> the shop's bills (sheetNo, sheetAmt, workDate), newest first. */
    static Object getStoresReconciliation(Map<String, String> p, Store s) throws Refused {
        JsonObject shop = s.shop(p);
        JsonArray bills = s.data("bills").getAsJsonObject("shops").getAsJsonArray(Store.str(shop, "branchNo"));
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; bills != null && i < bills.size(); i++) {
            list.add(bills.get(i).getAsJsonObject());
        }
        list.sort((a, b) -> Store.str(b, "workDate").compareTo(Store.str(a, "workDate")));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }
}
