// Stand-in for the shop's server, written for this project: the goods a shop can have for points (from
// stubs/data/goods.json), listed by the points exchange page the home page opens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class IntegralApi {

    static void register(Map<String, Api> apis) {
        apis.put("searchIntegralGoods", IntegralApi::searchIntegralGoods);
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
}
