// Stand-in for the shop's server, written for this project: paying a placed order online (the pay parameters of
// each pay way, the UnionPay result, and the pay page's submit), over stubs/data/pay.json and the orders of OrderApi.
//
// The web pay ways (yee 快捷支付, yfk 预付款, ccb/ccbsft 建行, and zfb through the Alipay app) get the address of
// the pay page stubs/data/pages/pay/index.html with a pay number; submitting that page (submitPayPage) marks the
// order paid. WeChat (wx app pay, fb mini-program) and UnionPay/chinaums (ums) get parameters for their SDKs, which
// never pay here, so those orders stay unpaid.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PayApi {

    /** acctFlag of an order waiting for its payment: 0 unpaid, 3 paying. */
    private static final List<String> UNPAID = Arrays.asList("0", "3");
    /** Pay ways paid on the pay page. */
    private static final List<String> PAGE_WAYS = Arrays.asList("yee", "yfk", "ccb", "ccbsft", "zfb");

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Api> apis) {
        apis.put("getOnlinePayParameters", PayApi::getOnlinePayParameters);
        apis.put("getUnionPayResult", PayApi::getUnionPayResult);
        apis.put("submitPayPage", PayApi::submitPayPage);
    }

    /**
     * out_trade_no (the sheetNo of an unpaid order of the shop), payWay, umsMsgType (for ums) -> by payWay:
     * wx {appid, noncestr, package, partnerid, prepayid, sign, timestamp}; fb {appid, userName, path};
     * ums {tn, msgType, merOrderId, totalAmount (fen)}; yee, yfk, ccb, ccbsft {url of the pay page};
     * zfb {url handing the pay page to the Alipay app}. The amount is the order's realPayAmt less the part paid
     * from the balance (czPayAmt).
     */
    static Object getOnlinePayParameters(Map<String, String> p, Store s) throws Refused {
        String sheetNo = Store.need(p, "out_trade_no", "订单不存在");
        JsonObject order = order(p, s, sheetNo);
        if (!UNPAID.contains(Store.str(order, "acctFlag"))) {
            throw new Refused("订单已支付");
        }
        BigDecimal amt = order.get("realPayAmt").getAsBigDecimal().subtract(paidFromBalance(order)).setScale(2, RoundingMode.HALF_UP);
        String payWay = p.getOrDefault("payWay", "");
        JsonObject pay = s.data("pay");
        JsonObject wx = pay.getAsJsonObject("wx");
        JsonObject out = new JsonObject();
        if ("wx".equals(payWay)) {
            String prepayId = "wx" + digits(28);
            out.addProperty("appid", Store.str(wx, "appid"));
            out.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            out.addProperty("package", "Sign=WXPay");
            out.addProperty("partnerid", Store.str(wx, "partnerid"));
            out.addProperty("prepayid", prepayId);
            out.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            out.addProperty("sign", sign(out, Store.str(wx, "key")));
            started(s, prepayId, sheetNo, payWay, amt);
        } else if ("fb".equals(payWay)) {
            String payNo = digits(20);
            out.addProperty("appid", Store.str(wx, "appid"));
            out.addProperty("userName", Store.str(wx, "miniUserName"));
            out.addProperty("path", Store.str(wx, "miniPath") + "?sheetNo=" + enc(sheetNo) + "&payNo=" + payNo);
            started(s, payNo, sheetNo, payWay, amt);
        } else if ("ums".equals(payWay)) {
            JsonObject msgTypes = pay.getAsJsonObject("umsMsgTypes");
            String umsMsgType = p.getOrDefault("umsMsgType", "");
            if (!msgTypes.has(umsMsgType)) {
                throw new Refused("不支持的银联支付方式");
            }
            String tn = digits(21);
            out.addProperty("tn", tn);
            out.addProperty("msgType", Store.str(msgTypes, umsMsgType));
            out.addProperty("merOrderId", sheetNo);
            out.addProperty("totalAmount", amt.movePointRight(2).toPlainString());
            started(s, tn, sheetNo, payWay, amt);
        } else if (PAGE_WAYS.contains(payWay)) {
            String payNo = digits(20);
            String url = Store.str(pay, "pageUrl") + "?payNo=" + payNo + "&sheetNo=" + enc(sheetNo)
                    + "&amt=" + amt.toPlainString();
            out.addProperty("url", "zfb".equals(payWay) ? Store.str(pay, "alipayUrl") + enc(url) : url);
            started(s, payNo, sheetNo, payWay, amt);
        } else {
            throw new Refused("不支持的支付方式");
        }
        return out;
    }

    /**
     * sheetNo (an order of the shop paid with ums) -> the UnionPay state as a string: "1" paid, "0" not paid.
     */
    static Object getUnionPayResult(Map<String, String> p, Store s) throws Refused {
        String sheetNo = Store.need(p, "sheetNo", "订单不存在");
        JsonObject order = order(p, s, sheetNo);
        boolean started = false;
        for (JsonObject payment : s.payments.values()) {
            started |= sheetNo.equals(Store.str(payment, "sheetNo")) && "ums".equals(Store.str(payment, "payWay"));
        }
        if (!started) {
            throw new Refused("该订单没有银联支付");
        }
        return UNPAID.contains(Store.str(order, "acctFlag")) ? "0" : "1";
    }

    /** payNo (of a pay page) -> marks its order paid; the order's other pay numbers end with it. */
    static Object submitPayPage(Map<String, String> p, Store s) throws Refused {
        JsonObject payment = s.payments.get(Store.need(p, "payNo", "支付单不存在"));
        if (payment == null || !PAGE_WAYS.contains(Store.str(payment, "payWay"))) {
            throw new Refused("支付单不存在");
        }
        String sheetNo = Store.str(payment, "sheetNo");
        if (!OrderApi.markPaid(s, sheetNo)) {
            throw new Refused("订单不存在");
        }
        s.payments.values().removeIf(o -> sheetNo.equals(Store.str(o, "sheetNo")));
        JsonObject out = new JsonObject();
        out.addProperty("sheetNo", sheetNo);
        return out;
    }

    /** The logged-in shop's order with this sheetNo, as getOrderDetail gives it. */
    private static JsonObject order(Map<String, String> p, Store s, String sheetNo) throws Refused {
        Map<String, String> q = new HashMap<>(p);
        q.put("sheetNo", sheetNo);
        return (JsonObject) OrderApi.getOrderDetail(q, s);
    }

    private static BigDecimal paidFromBalance(JsonObject order) {
        return order.has("czPayAmt") ? order.get("czPayAmt").getAsBigDecimal() : BigDecimal.ZERO;
    }

    private static void started(Store s, String payNo, String sheetNo, String payWay, BigDecimal amt) {
        JsonObject payment = new JsonObject();
        payment.addProperty("sheetNo", sheetNo);
        payment.addProperty("payWay", payWay);
        payment.addProperty("amt", amt);
        s.payments.put(payNo, payment);
    }

    /** WeChat's sign: MD5 of the sorted key=value pairs and the key, upper case. */
    private static String sign(JsonObject params, String key) {
        StringBuilder text = new StringBuilder();
        params.keySet().stream().sorted().forEach(k -> text.append(k).append('=').append(Store.str(params, k)).append('&'));
        text.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(int n) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            out.append(RANDOM.nextInt(10));
        }
        return out.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
