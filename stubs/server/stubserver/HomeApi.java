// Stand-in for the shop's server, written for this project: the home page's popup and the shop's messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {

    static void register(Map<String, Api> apis) {
        apis.put("getPopup", HomeApi::getPopup);
        apis.put("searchNotice", HomeApi::searchNotice);
        apis.put("searchCommonGoods", HomeApi::searchCommonGoods);
    }

    /**
     * {popupType, popupData}: "0" with the running popup coupon batches this shop has not received yet;
     * when there is none, "1" with the newest popup notice; else "0" with nothing.
     */
    static Object getPopup(Map<String, String> p, Store s) throws Refused {
        JsonObject shop = s.shop(p);
        JsonArray coupons = new JsonArray();
        for (JsonElement e : s.data("coupons").getAsJsonArray("batches")) {
            JsonObject batch = e.getAsJsonObject();
            if (batch.get("popup").getAsBoolean() && CouponApi.running(batch)
                    && !CouponApi.hasReceived(shop, Store.str(batch, "batchNo"))) {
                coupons.add(batch);
            }
        }
        JsonObject out = new JsonObject();
        if (coupons.size() > 0) {
            out.addProperty("popupType", "0");
            out.add("popupData", Store.without(coupons, "popup", "startDate"));
            return out;
        }
        JsonArray notices = new JsonArray();
        for (JsonElement e : s.data("notices").getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("popup").getAsBoolean()) {
                notices.add(e);
                break;
            }
        }
        out.addProperty("popupType", notices.size() > 0 ? "1" : "0");
        out.add("popupData", Store.without(notices, "popup"));
        return out;
    }

    /** base map -> the shop's messages, newest first. */
    static Object searchNotice(Map<String, String> p, Store s) throws Refused {
        s.shop(p);
        return Store.without(s.data("notices").getAsJsonArray("notices"), "popup");
    }

    /**
     * base map -> {itemData}: the goods this shop orders often: the goods of its orders, those in the most
     * orders first, as itemSearch gives them.
     */
    static Object searchCommonGoods(Map<String, String> p, Store s) throws Refused {
        JsonObject shop = s.shop(p);
        final Map<String, Integer> times = new HashMap<>();
        for (JsonElement e : OrderApi.orders(s, Store.str(shop, "branchNo"))) {
            JsonArray lines = e.getAsJsonObject().getAsJsonArray("orderGoods");
            for (JsonElement line : lines == null ? new JsonArray() : lines) {
                String itemNo = Store.str(line.getAsJsonObject(), "itemNo");
                times.put(itemNo, times.containsKey(itemNo) ? times.get(itemNo) + 1 : 1);
            }
        }
        List<String> itemNos = new ArrayList<>(times.keySet());
        itemNos.sort((a, b) -> times.get(b) - times.get(a));
        Map<String, String> search = new HashMap<>();
        search.put("token", p.get("token"));
        search.put("searchItemNos", String.join(",", itemNos));
        if (itemNos.isEmpty()) {
            JsonObject out = new JsonObject();
            out.add("itemData", new JsonArray());
            return out;
        }
        return GoodsApi.itemSearch(search, s);
    }
}
