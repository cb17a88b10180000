// Stand-in for the shop's server, written for this project: coupon batches and the coupons each shop
// received (received(...) is shared with the other endpoints that read a shop's coupons).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CouponApi {

    /** Coupons received: shop username -> its coupons (Coupon keys, plus batchNo). */
    static final Map<String, List<JsonObject>> received = new HashMap<>();

    static void register(Map<String, Api> apis) {
        apis.put("getCouponsByBatchNo", CouponApi::getCouponsByBatchNo);
    }

    static List<JsonObject> received(JsonObject shop) {
        List<JsonObject> list = received.get(Store.str(shop, "username"));
        if (list == null) {
            list = new ArrayList<>();
            received.put(Store.str(shop, "username"), list);
        }
        return list;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A batch that runs now. */
    static boolean running(JsonObject batch) {
        String now = now();
        return Store.str(batch, "startDate").compareTo(now) <= 0 && Store.str(batch, "endDate").compareTo(now) >= 0;
    }

    static JsonObject batch(Store s, String batchNo) {
        for (JsonElement e : s.data("coupons").getAsJsonArray("batches")) {
            if (Store.str(e.getAsJsonObject(), "batchNo").equals(batchNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean hasReceived(JsonObject shop, String batchNo) {
        for (JsonObject c : received(shop)) {
            if (Store.str(c, "batchNo").equals(batchNo)) {
                return true;
            }
        }
        return false;
    }

    /** giveOutBatch -> the shop receives one coupon of that batch, once. */
    static Object getCouponsByBatchNo(Map<String, String> p, Store s) throws Refused {
        JsonObject shop = s.shop(p);
        JsonObject batch = batch(s, Store.need(p, "giveOutBatch", "优惠券不存在"));
        if (batch == null || !running(batch)) {
            throw new Refused("优惠券已失效");
        }
        if (hasReceived(shop, Store.str(batch, "batchNo"))) {
            throw new Refused("您已领取过该优惠券");
        }
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponsNo", "YH" + String.format("%05d", received.values().stream().mapToInt(List::size).sum() + 1));
        coupon.addProperty("batchNo", Store.str(batch, "batchNo"));
        coupon.addProperty("couponsType", Store.str(batch, "couponsType"));
        coupon.addProperty("status", "2");
        coupon.addProperty("startDate", Store.str(batch, "startDate"));
        coupon.addProperty("endDate", Store.str(batch, "endDate"));
        coupon.add("limitAmt", batch.get("limitAmt"));
        coupon.add("subAmt", batch.get("subAmt"));
        coupon.addProperty("title", Store.str(batch, "title"));
        received(shop).add(coupon);
        return null;
    }
}
