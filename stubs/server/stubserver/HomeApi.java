// Stand-in for the shop's server, written for this project: the home page's popup and the shop's messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class HomeApi {

    static void register(Map<String, Api> apis) {
        apis.put("getPopup", HomeApi::getPopup);
        apis.put("searchNotice", HomeApi::searchNotice);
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
}
