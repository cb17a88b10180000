/*
 * Drives Act_Pay, the settlement screen, for one shop: logIn logs in, waits for the cart tab's
 * first reply and empties the local cart, and undo puts back the Store's settle, orders and
 * account data and the user's received coupons as they were before the test. settle fills the
 * local cart through MatchGoods and opens Act_Pay with the same bundle keys the cart passes, then
 * waits for the goods count and balance to load. Tests read amounts, dialogs and popups, place
 * orders through placeOrder, and check the last order the Store recorded for shop "100102". Every
 * read or write of the Store's data is made inside synchronized(store).
 */
package com.bradavia.jpys.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.ui.fragment.cart_new.CartNewFragment;
import com.bradavia.jpys.ui.fragment.cart_new.MyExpandListAdapter;
import com.bradavia.jpys.ui.invoice.Act_Invoice;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.orderok.Act_OrderOk;
import com.bradavia.jpys.ui.pay.Act_Pay;
import com.bradavia.jpys.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ShopServer;
import stubserver.Store;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.texts;
import static com.bradavia.jpys.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settling an order: loading, coupons, exchange coupons, gifts, memo, invoice, the balance and placing it. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

    /**
     * The shop user every test logs in as; it also keys the received-coupons map.
     */
    private static final String USER = "13857100002";
    private final Store store = Screens.server().store;
    /**
     * Deep copies of the Store's data taken before each test, used by undo.
     */
    private JsonObject settleBefore;
    private JsonObject ordersBefore;
    private JsonObject accountBefore;
    /**
     * The user's received-coupons list as it was, null if the user had none.
     */
    private List<JsonObject> couponsBefore;

    @Before
    public void logIn() throws Exception {
        // Copies are taken under the Store's lock, the same lock used for every other access to
        // its data here.
        synchronized (store) {
            settleBefore = store.data("settle").deepCopy();
            ordersBefore = store.data("orders").deepCopy();
            accountBefore = store.data("account").deepCopy();
            couponsBefore = received().get(USER);
            // The original list stays aside and the map gets a copy, so coupons taken during the
            // test go into the copy only.
            received().put(USER, couponsBefore == null ? new ArrayList<>() : new ArrayList<>(couponsBefore));
        }
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText(USER);
        ((EditText) login.findViewById(R.id.et_pass)).setText("888888");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        MainAct main = Screens.follow(MainAct.class);
        // the cart tab's first load rebuilds the local cart when it comes back (the tab's list then holds the reply's
        // groups, no longer the one it started with): let it come before a test fills the cart
        Field shown = MyExpandListAdapter.class.getDeclaredField("cartGoodsList");
        Field initial = CartNewFragment.class.getDeclaredField("cartGoodsList");
        shown.setAccessible(true);
        initial.setAccessible(true);
        // Index 3 of the fragment manager is expected to be the cart tab.
        Object tab = main.getSupportFragmentManager().getFragments().get(3);
        Object cart = ((ExpandableListView) main.findViewById(R.id.expandListView_cart)).getExpandableListAdapter();
        // Compares identity, not contents: the wait ends once the adapter holds the list built
        // from the reply.
        waitUntil(() -> shown.get(cart) != initial.get(tab));
        // Clearing after the reply means the late rebuild cannot undo what a test puts in the
        // cart.
        Constant.getCartGoodsesMap().clear();
    }

    /** Puts back what the orders placed here changed in the server stand-in (balance and its flow, coupons, orders, invoice). */
    @After
    public void undo() throws Exception {
        synchronized (store) {
            // Each JsonObject is emptied and refilled in place, so the Store keeps the same
            // objects it already hands out.
            restore(store.data("settle"), settleBefore);
            restore(store.data("orders"), ordersBefore);
            restore(store.data("account"), accountBefore);
            // A user with no coupons before the test is taken out of the map again.
            if (couponsBefore == null) {
                received().remove(USER);
            } else {
                received().put(USER, couponsBefore);
            }
        }
        Constant.getCartGoodsesMap().clear();
    }

    private static void restore(JsonObject now, JsonObject before) {
        // The keys are copied first, because removing while iterating keySet would fail.
        new ArrayList<>(now.keySet()).forEach(now::remove);
        before.entrySet().forEach(e -> now.add(e.getKey(), e.getValue()));
    }

    /** The coupons shops received (CouponApi keeps them by username). */
    @SuppressWarnings("unchecked")
    private static Map<String, List<JsonObject>> received() throws Exception {
        // The received map is a static field of CouponApi, so it is reached by reflection with a
        // null instance.
        Field f = Class.forName("stubserver.CouponApi").getDeclaredField("received");
        f.setAccessible(true);
        return (Map<String, List<JsonObject>>) f.get(null);
    }

    /** The shop takes a coupon of a batch, as the home page's coupon popup does. */
    private static void receiveCoupon(String batchNo) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ShopServer.PORT + "/api/getCouponsByBatchNo").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("token=" + Constant.getAdmin().getToken() + "&giveOutBatch=" + batchNo).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response waits for the server to handle the request; an error status makes
        // getInputStream throw and the test fail.
        c.getInputStream().close();
    }

    /** Puts goods in the local cart as the lists do, then opens settlement with the cart's bundle. */
    private static Act_Pay settle(String stockType, Object... itemNoQty) throws Exception {
        // itemNoQty alternates item numbers and quantities; an odd count throws
        // ArrayIndexOutOfBoundsException.
        JSONArray items = new JSONArray();
        StringBuilder itemNos = new StringBuilder();
        for (int i = 0; i < itemNoQty.length; i += 2) {
            Goods goods = new Goods();
            goods.setItemNo((String) itemNoQty[i]);
            goods.setRealQty(((Number) itemNoQty[i + 1]).doubleValue());
            // Stock type "2" means a supplier's goods: sourceType "1" and the item number's first
            // five characters as source, so "S0002-001" gets "S0002"; otherwise sourceType "0" and
            // the shop's delivery branch.
            goods.setSourceType("2".equals(stockType) ? "1" : "0");
            goods.setSourceNo("2".equals(stockType) ? goods.getItemNo().substring(0, 5) : Constant.getAdmin().getDbBranchNo());
            // Adds the goods to the local cart under its source, the cart the placed-order checks
            // read back.
            MatchGoods.setBuyGoodses(goods.getSourceNo(), goods);
            items.put(new JSONObject().put("itemNo", goods.getItemNo()).put("realQty", goods.getRealQty())
                    .put("sourceNo", goods.getSourceNo()).put("sourceType", goods.getSourceType()));
            // Item numbers joined by commas, for example "0101001,0103001".
            itemNos.append(itemNos.length() > 0 ? "," : "").append(goods.getItemNo());
        }
        Bundle bundle = new Bundle();
        bundle.putString("items", items.toString());
        bundle.putString("itemNos", itemNos.toString());
        bundle.putString("stockType", stockType);
        bundle.putString("couldReplenishment", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Pay.class).putExtra("bundle", bundle);
        Act_Pay pay = Robolectric.buildActivity(Act_Pay.class, intent).setup().get();
        // Both texts fill only after the server replied, so settlement is fully loaded when this
        // returns.
        waitUntil(() -> text(pay, R.id.tv_goodsCount).length() > 0 && text(pay, R.id.tv_balance).length() > 0);
        return pay;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A list's rows as its adapter binds them. */
    private static List<View> rows(RecyclerView list) {
        // Rows are created and bound straight from the adapter, with no layout; each call makes
        // new views, and their click listeners come from binding.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    private static View dialog() {
        // The latest dialog's whole window, for reading texts and finding buttons; fails if no
        // dialog was shown.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Chooses the first gift group in the open gift popup; returns how many groups it offered. */
    private static int chooseGifts() {
        View content = popup().getContentView();
        List<View> groups = rows((RecyclerView) content.findViewById(R.id.rcy_fullGifts));
        click(groups.get(0));
        click(content.findViewById(R.id.tv_fullGiftSure));
        return groups.size();
    }

    private static boolean checked(ImageView iv) {
        // A box counts as checked when its background was made from R.mipmap.checked.
        return shadowOf(iv.getBackground()).getCreatedFromResId() == R.mipmap.checked;
    }

    private JsonObject lastOrder() {
        synchronized (store) {
            // Reads the newest order of shop "100102" under the Store's lock; an empty list
            // throws.
            JsonArray orders = store.data("orders").getAsJsonObject("shops").getAsJsonObject("100102").getAsJsonArray("orders");
            return orders.get(orders.size() - 1).getAsJsonObject();
        }
    }

    /** The shop's settlement data in the server stand-in (account, exchange coupons). */
    private JsonObject mine() {
        // Returned without the lock, so callers that touch it hold synchronized(store) themselves.
        return store.data("settle").getAsJsonObject("shops").getAsJsonObject("100102");
    }

    /**
     * Each value as a string, so numbers read like "534.0"; a missing key throws
     * NullPointerException.
     */
    private static List<String> vals(JsonObject o, String... keys) {
        List<String> out = new ArrayList<>();
        for (String key : keys) {
            out.add(o.get(key).getAsString());
        }
        return out;
    }

    private static Intent started(Class<?> screen) {
        // Discards earlier starts of other screens until one of the wanted class comes up, and
        // returns null when the queue runs out.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    private static Intent placeOrder(Act_Pay pay, Class<?> next) {
        click(pay.findViewById(R.id.tv_pay));
        // A one-element array lets the lambda hand back the intent; each retry may drop starts of
        // other screens.
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = started(next)) != null);
        return found[0];
    }

    @Test
    public void settlementShowsTheGoodsGiftsAmountsAndAllowedPayWays() throws Exception {
        Act_Pay pay = settle("0", "0101001", 5, "0103001", 10, "0201001", 1);
        // 5 at the special price 26 (3 of them taken with the order-meeting coupon), 10 beers with a bought gift,
        // the oil at its first-order price; 52 + 480 + 240 = 772 reaches the 500 full reduction (40) and full gift
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(asList("农夫山泉饮用天然水", "¥26.0/箱", "2箱", "¥52.0", "青岛啤酒经典", "¥480.0",
                "¥240.0", "[买赠]", "青岛啤酒经典 330ml*6", "[兑换]", "减40.0满减套餐", "¥772.0", "¥40.0", "732.0", "150.0")));
        for (int shownWay : new int[]{R.id.rl_balancePay, R.id.rl_wxpay, R.id.rl_alipay}) {
            assertEquals(View.VISIBLE, pay.findViewById(shownWay).getVisibility());
        }
        // fast pay is off in the settings, payment on delivery is for suppliers' goods, and this shop has no coupon
        for (int hidden : new int[]{R.id.rl_yeepay, R.id.rl_arrivalpay, R.id.rl_coupon}) {
            assertEquals(View.GONE, pay.findViewById(hidden).getVisibility());
        }

        // The full-reduction row opens a dialog with the rule, its number and the amount taken
        // off.
        click(pay.findViewById(R.id.rl_mj));
        assertEquals(asList("满减明细", "满减", "满¥500减¥40", "MJ2501001", "-¥40", "我知道了"), texts(dialog()));

        // Only one gift group is offered at this amount.
        assertEquals(1, chooseGifts());
        assertEquals("已选择1组赠品", text(pay, R.id.tv_checkFullGift));
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(asList("[满赠]", "维达抽纸 3包")));
        // The three packs of the full gift are counted in the gift total.
        assertEquals("3.0", text(pay, R.id.tv_giftCount));
    }

    @Test
    public void exchangeCouponGiftsMemoAndInvoiceGoIntoTheOrder() throws Exception {
        // Two coupon batches are taken, so settlement has two coupons to choose between.
        receiveCoupon("PC2026001");
        receiveCoupon("PC2026002");
        Act_Pay pay = settle("0", "0101001", 5, "0103001", 10);
        // 610 less the best coupon (25), the full reduction (40) and 3 exchanged at 26
        assertEquals("467.0", text(pay, R.id.tv_payMoney));
        assertEquals("优惠¥25.0", text(pay, R.id.tv_checkCoupon));
        chooseGifts();

        // exchange only 1 of the coupon's 3: promotions are asked again and the gift groups do not pile up
        click(pay.findViewById(R.id.tv_checkExchange));
        View coupons = dialog();
        assertTrue(texts(coupons).containsAll(asList("农夫山泉饮用天然水 550ml*24", "3", "农夫山泉饮用天然水（多规格）", "4")));
        assertFalse(texts(coupons).contains("海天金标生抽")); // out of date
        // Selecting the first exchange row opens a second dialog for choosing specifications and
        // counts.
        click(rows((RecyclerView) coupons.findViewById(R.id.rcv_exchangeGoods)).get(0).findViewById(R.id.tv_select));
        View spec = dialog();
        ((EditText) rows((RecyclerView) spec.findViewById(R.id.rcv_exchangeGoods)).get(0).findViewById(R.id.ed_exchangeCount)).setText("1");
        click(spec.findViewById(R.id.tv_sure));
        click(coupons.findViewById(R.id.tv_sure));
        // Exchanging 1 water at 26 instead of 3 puts 52 back: 467 + 52 = 519, that is 610 - 25 -
        // 40 - 26.
        waitUntil(() -> "519.0".equals(text(pay, R.id.tv_payMoney)));
        // Still one gift group after the promotions were asked again, so groups did not double.
        assertEquals(1, chooseGifts());

        // the smaller coupon instead: 610 - 10 - 40 - 26
        click(pay.findViewById(R.id.rl_coupon));
        // The row at index 1 is the 10 coupon.
        click(rows((RecyclerView) dialog().findViewById(R.id.rcv_coupon)).get(1));
        // 610 - 10 - 40 - 26 = 534.
        assertEquals("534.0", text(pay, R.id.tv_payMoney));
        assertEquals("优惠¥10.0", text(pay, R.id.tv_checkCoupon));

        click(pay.findViewById(R.id.tv_memo));
        ((EditText) popup().getContentView().findViewById(R.id.et_memo)).setText("下午送货");
        click(popup().getContentView().findViewById(R.id.tv_sure));
        assertEquals("下午送货", text(pay, R.id.tv_memo));

        click(pay.findViewById(R.id.tv_invoice));
        ShadowActivity.IntentForResult forResult = shadowOf(pay).getNextStartedActivityForResult();
        // Settlement opens the invoice screen for a result with useType 0.
        assertEquals(0, forResult.intent.getIntExtra("useType", -1));
        Act_Invoice invoice = Robolectric.buildActivity(Act_Invoice.class, forResult.intent).setup().get();
        click(invoice.findViewById(R.id.tv_person));
        ((EditText) invoice.findViewById(R.id.et_invoiceName)).setText("好邻居超市");
        click(invoice.findViewById(R.id.tv_saveInvoice));
        waitUntil(invoice::isFinishing);
        // The invoice screen's result is passed back by hand, as Robolectric does not deliver it
        // between separately built screens.
        shadowOf(pay).receiveResult(forResult.intent, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertEquals("个人    >", text(pay, R.id.tv_invoice));
        assertEquals("好邻居超市", text(pay, R.id.tv_invoiceName));

        // the Alipay fee is turned down: the WeChat order that follows carries no fee
        Constant.getCommonSetting().setZfbPayRateOpen("1");
        Constant.getCommonSetting().setZfbPayRate(0.6);
        // With the Alipay fee set, choosing Alipay and paying brings up the fee dialog, and its
        // left button turns the fee down.
        click(pay.findViewById(R.id.rl_alipay));
        click(pay.findViewById(R.id.tv_pay));
        click(dialog().findViewById(R.id.tv_left));

        // WeChat app pay goes on in WXPayEntryActivity
        Constant.getCommonSetting().setWxPayWay("0");
        click(pay.findViewById(R.id.rl_wxpay));
        Intent next = placeOrder(pay, WXPayEntryActivity.class);
        JsonObject order = lastOrder();
        // The sheet number handed to the pay screen is the one the Store recorded.
        assertEquals(order.get("sheetNo").getAsString(), next.getBundleExtra("bundle").getString("sheetNo"));
        // itemNos: goods, then the bought gift, then the full gift
        assertEquals(asList("534.0", "10.0", "40.0", "26.0", "0101001,0103001,BG2501001-1,BF2501001-1", "下午送货", "1", "WX", "0.0"),
                vals(order, "realPayAmt", "couponsAmt", "mjAmt", "exchangeAmt", "itemNos", "memo", "ticketType", "onlinePayway", "poundage"));
        assertEquals("好邻居超市", order.getAsJsonObject("invoice").get("taxpayer").getAsString());
        List<String> lines = new ArrayList<>();
        for (JsonElement line : order.getAsJsonArray("orderGoods")) {
            lines.add(String.join(" ", vals(line.getAsJsonObject(), "itemNo", "itemType", "yhQty")));
        }
        // The water is split into 4 bought and 1 exchanged line, then the two gifts.
        assertEquals(asList("0101001 1 4", "0101001 3 1", "0103001 1 10", "BG2501001-1 2 1", "BF2501001-1 2 2"), lines);
        synchronized (store) {
            // The exchange coupon had 3 and one was used, leaving 2.
            assertEquals("2", vals(mine().getAsJsonArray("exchangeCoupons").get(0).getAsJsonObject(), "couponsQnty").get(0));
            // The taken coupon's status changed once the order used it.
            assertEquals("3", received().get(USER).get(0).get("status").getAsString());
        }
    }

    @Test
    public void changingOneExchangeCouponKeepsWhatAnotherCouponExchangesOnTheGoods() throws Exception {
        // A copy of the shop's first exchange coupon with its own batch number and 2 to exchange
        // gives a second coupon on the same goods.
        JsonObject other = mine().getAsJsonArray("exchangeCoupons").get(0).getAsJsonObject().deepCopy();
        other.addProperty("batchNo", "DHH2612");
        other.addProperty("couponsQnty", 2);
        synchronized (store) {
            mine().getAsJsonArray("exchangeCoupons").add(other);
        }
        // the 5 waters are all exchanged, 3 with one coupon and 2 with the other; then the first takes only 1
        Act_Pay pay = settle("0", "0101001", 5);
        click(pay.findViewById(R.id.tv_checkExchange));
        View coupons = dialog();
        click(rows((RecyclerView) coupons.findViewById(R.id.rcv_exchangeGoods)).get(0).findViewById(R.id.tv_select));
        View spec = dialog();
        ((EditText) rows((RecyclerView) spec.findViewById(R.id.rcv_exchangeGoods)).get(0).findViewById(R.id.ed_exchangeCount)).setText("1");
        click(spec.findViewById(R.id.tv_sure));
        click(coupons.findViewById(R.id.tv_sure));
        // Waits until the amount due is worked out again after the change.
        waitUntil(() -> !"0.0".equals(text(pay, R.id.tv_payMoney)));
        // With 1 exchanged by the first coupon and 2 by the other, 2 waters stay paid at 26 each:
        // 52.
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(asList("2箱", "¥52.0")));
    }

    @Test
    public void balancePaysAllOrPartAndItsSwitchKeepsItsStateWhenItRefuses() throws Exception {
        // more is due than the balance of 150: stored value alone is refused, with the balance switch on too
        Act_Pay pay = settle("0", "0101001", 5, "0103001", 5);
        // The balance switch goes on first; choosing stored value alone is still refused.
        click(pay.findViewById(R.id.ll_useBalance));
        click(pay.findViewById(R.id.rl_balancePay));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // The refused choice leaves the stored-value box unchecked.
        assertFalse(checked((ImageView) pay.findViewById(R.id.iv_balancePay)));

        // 300 of goods, 172 of them taken with order-meeting coupons: 128 is due
        pay = settle("0", "0101001", 6, "0101003-1", 6);
        click(pay.findViewById(R.id.rl_wxpay));
        click(pay.findViewById(R.id.ll_useBalance));
        // The balance covers the whole 128, so nothing is left to pay online.
        assertEquals("0.0", text(pay, R.id.tv_payMoney));
        click(pay.findViewById(R.id.ll_useBalance));
        // Turning the balance off is refused while nothing is due, and the switch stays on.
        assertEquals("金额为0时只能选择余额支付或货到付款", ShadowToast.getTextOfLatestToast());
        assertTrue(checked((ImageView) pay.findViewById(R.id.iv_useBalance)));
        click(pay.findViewById(R.id.rl_alipay));
        // The label stays mixed WeChat, the pay way chosen before the balance.
        assertEquals("混合微信支付", text(pay, R.id.tv_payWay));
        placeOrder(pay, Act_OrderOk.class);
        JsonObject order = lastOrder();
        // the balance pays what is due, not all of it
        assertEquals(asList("4", "1", "128.0", "FB"), vals(order, "payWay", "acctFlag", "czPayAmt", "onlinePayway"));

        // 528 less the 40 full reduction is more than the 22 left: stored value alone is refused, the balance pays part
        Constant.getCommonSetting().setZfbPayRateOpen("1");
        Constant.getCommonSetting().setZfbPayRate(0.6);
        pay = settle("0", "0203001", 8);
        // 150 less the 128 paid by the earlier order leaves 22.
        assertEquals("22.0", text(pay, R.id.tv_balance));
        click(pay.findViewById(R.id.rl_balancePay));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(checked((ImageView) pay.findViewById(R.id.iv_balancePay)));
        click(pay.findViewById(R.id.rl_alipay));
        click(pay.findViewById(R.id.ll_useBalance));
        // 528 - 40 - 22 = 466 left for Alipay.
        assertEquals("466.0", text(pay, R.id.tv_payMoney));
        assertEquals("混合支付宝", text(pay, R.id.tv_payWay));

        // no full gift chosen: 任性,不要！ goes on to the fee, whose 取消 places nothing and 确定 places the order
        click(pay.findViewById(R.id.tv_pay));
        // The left button of the missing-gift prompt goes on without a gift.
        click(dialog().findViewById(R.id.tv_left));
        assertTrue(texts(dialog()).contains("手续费:2.81"));
        click(dialog().findViewById(R.id.tv_left));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the fee dialog placed no order: the newest sheet is still the earlier one.
        assertEquals(order.get("sheetNo"), lastOrder().get("sheetNo"));
        click(pay.findViewById(R.id.tv_pay));
        click(dialog().findViewById(R.id.tv_left));
        // performClick is used on the fee dialog's confirm button.
        dialog().findViewById(R.id.tv_right).performClick();
        waitUntil(() -> started(Act_OrderOk.class) != null);
        // The 488 recorded is 528 less the 40 full reduction, before the balance part is taken.
        assertEquals(asList("22.0", "2.81", "488.0"), vals(lastOrder(), "czPayAmt", "poundage", "realPayAmt"));
        synchronized (store) {
            // The balance is used up by the second order.
            assertEquals("0.0", vals(mine().getAsJsonObject("account"), "czAmt").get(0));
            // each payment from the balance is a row of the shop's stored-value flow
            List<String> flow = new ArrayList<>();
            for (JsonElement row : store.data("account").getAsJsonObject("shops").getAsJsonObject("100102").getAsJsonArray("accountFlow")) {
                flow.add(String.join(" ", vals(row.getAsJsonObject(), "sheetNo", "memo", "busiAmt")));
            }
            assertEquals(asList(order.get("sheetNo").getAsString() + " 订单支付 -128.0", lastOrder().get("sheetNo").getAsString() + " 订单支付 -22.0"), flow);
        }
    }

    @Test
    public void aCouponThatTheBalanceMakesUpToTheWholeSendsItsOwnValue() throws Exception {
        receiveCoupon("PC2026002");
        // 300 of goods less 172 exchanged and the coupon's 25: the balance of 150 pays the 103 left
        Act_Pay pay = settle("0", "0101001", 6, "0101003-1", 6);
        click(pay.findViewById(R.id.rl_wxpay));
        click(pay.findViewById(R.id.ll_useBalance));
        placeOrder(pay, Act_OrderOk.class);
        // 300 - 172 - 25 = 103 comes from the balance, and the coupon's own 25 is sent rather than
        // being folded into it.
        assertEquals(asList("103.0", "25.0"), vals(lastOrder(), "czPayAmt", "couponsAmt"));
    }

    @Test
    public void aPlacedOrderLeavesTheCartAndARefusedOneShowsTheServersMessage() throws Exception {
        // A unified water is put in the cart beforehand so the check after ordering can show it
        // stays.
        Goods water = new Goods();
        water.setItemNo("0101002");
        water.setRealQty(4);
        water.setSourceType("0");
        MatchGoods.setBuyGoodses(Constant.getAdmin().getDbBranchNo(), water);

        Act_Pay pay = settle("2", "S0002-001", 5);
        // Suppliers' goods get no full-reduction row.
        assertEquals(View.GONE, pay.findViewById(R.id.rl_mj).getVisibility());
        // Payment on delivery is offered for suppliers' goods.
        click(pay.findViewById(R.id.rl_arrivalpay));
        Intent next = placeOrder(pay, Act_OrderOk.class);
        JsonObject order = lastOrder();
        assertTrue(order.get("sheetNo").getAsString().startsWith("ZC"));
        assertEquals(order.get("sheetNo").getAsString(), next.getBundleExtra("bundle").getString("sheetNo"));
        // The order-placed screen receives pay way 5 in its bundle.
        assertEquals(5, next.getBundleExtra("bundle").getInt("payWay"));
        assertEquals(asList("0", "0", "600.0"), vals(order, "payWay", "acctFlag", "realPayAmt"));
        // The ordered supplier's goods leave the local cart.
        assertTrue(ArrayUtil.isEmpty(Constant.getCartGoodsesMap().get("ZCS0002")));
        // back on the main screen the badge counts the water left
        Screens.backTo(MainAct.instance);
        // The badge counts only the water left.
        assertEquals("1", Screens.badge(MainAct.instance));

        // 80 is under the supplier's least order amount
        pay = settle("2", "S0001-002", 2);
        click(pay.findViewById(R.id.rl_arrivalpay));
        click(pay.findViewById(R.id.tv_pay));
        // The server refuses an order under the supplier's least amount and its message is shown
        // in a dialog.
        waitUntil(() -> texts(dialog()).contains("未达到起送金额¥300，请继续选购"));
        // The refused order added nothing to the Store.
        assertEquals(order.get("sheetNo"), lastOrder().get("sheetNo"));
        click(dialog().findViewById(R.id.tv_right));
        // The dialog's right button closes settlement and leaves the goods in the cart.
        assertTrue(pay.isFinishing());
        assertEquals(1, Constant.getCartGoodsesMap().get("ZCS0001").size());
        assertNull(started(Act_OrderOk.class));
    }
}
