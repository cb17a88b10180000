/*
 * Robolectric tests of the main screen's cart tab, run against the local HTTP server that
 * Screens.server() returns. Each test logs in, fills Constant's cart map the way a goods list does
 * (an item search over OkHttp, MatchGoods.setBuyCount, then ChangeCountUtils.add), and then opens
 * MainAct on tab 3. Groups and lines are read through MyExpandListAdapter, and their views are
 * built by calling the adapter directly. Some tests change the server's goods JSON objects in
 * place before the cart loads and put the old values back in a finally block. The checks cover
 * grouping by source, stock and promotion, quantities and the badge, clearing, collecting,
 * promotion texts and settling into Act_Pay.
 */
package com.bradavia.jpys.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.bean.CartGoods;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.RequestGoods;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.ui.fragment.cart_new.MyExpandListAdapter;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.pay.Act_Pay;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.CartApi;

import static com.bradavia.jpys.Screens.badge;
import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.follow;
import static com.bradavia.jpys.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab: goods put in the cart as a list does, then the tab shown. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void setUp() {
        // The server must be running before the login request is made.
        Screens.server();
        // The cart map is reached through a static getter, so it is emptied here so that each test
        // starts from an empty local cart.
        Constant.getCartGoodsesMap().clear();
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText("13857100001");
        ((EditText) login.findViewById(R.id.et_pass)).setText("123456");
        // Login runs asynchronously. The helpers below read Constant.getAdmin(), for example
        // getDbBranchNo, so the test waits until LoginAct finishes.
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }

    /**
     * Posts a form synchronously to baseUrl + "api/" + api and returns the response's "data"
     * object.
     */
    private static JSONObject post(String api, String... keyValues) throws Exception {
        // The form holds the base map's entries, with the given pairs put over any entry that has
        // the same key.
        FormBody.Builder form = new FormBody.Builder();
        Map<String, String> base = RequestsURL.getBaseMap();
        // The arguments are read as key/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException at keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            base.put(keyValues[i], keyValues[i + 1]);
        }
        for (Map.Entry<String, String> e : base.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(RequestsURL.getBaseUrl() + "api/" + api).post(form.build()).build();
        // Throws if the response body has no "data" object.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }

    /** Puts a unified goods in the local cart as a goods list does: + pressed that often. */
    private static Goods add(String itemNo, int times) throws Exception {
        // The search result is parsed into this list, and only its first goods is used. If the
        // item number matches nothing, get(0) throws IndexOutOfBoundsException.
        List<Goods> goodses = new ArrayList<>();
        RequestGoods.getRequestGoods(post("itemSearch", "searchItemNos", itemNo), goodses);
        // Sets the counts already in the cart for the logged-in branch before any press, as the
        // list screen does.
        MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
        for (int i = 0; i < times; i++) {
            // Each call counts as one press of +, so times = 3 behaves like three taps.
            ChangeCountUtils.add(goodses.get(0), null);
        }
        return goodses.get(0);
    }

    /** The main screen on the cart tab: the cart loads when the screen starts, and again when the tab shows. */
    private static MainAct cart() {
        // Takes the MainAct that the login started.
        MainAct main = follow(MainAct.class);
        // The first load comes from the screen's start. Its group 0 is recorded so the reload that
        // follows can be told apart.
        waitUntil(() -> list(main).getExpandableListAdapter().getGroupCount() > 0);
        Object loaded = adapter(main).getGroup(0);
        main.setTabSelection(3);
        // Waits until group 0 is a new object, meaning the tab's own reload has replaced the list.
        // Without this, the assertions could read the first load's data.
        waitUntil(() -> adapter(main).getGroupCount() > 0 && adapter(main).getGroup(0) != loaded);
        return main;
    }

    private static ExpandableListView list(MainAct main) {
        return (ExpandableListView) main.findViewById(R.id.expandListView_cart);
    }

    private static MyExpandListAdapter adapter(MainAct main) {
        return (MyExpandListAdapter) list(main).getExpandableListAdapter();
    }

    /**
     * Linear search on curPromotionNo. It returns -1 when no group matches, which is why the wait
     * conditions test for >= 0.
     */
    private static int group(MainAct main, String promotionNo) {
        for (int i = 0; i < adapter(main).getGroupCount(); i++) {
            if (promotionNo.equals(((CartGoods) adapter(main).getGroup(i)).getCurPromotionNo())) {
                return i;
            }
        }
        return -1;
    }

    private static View groupView(MainAct main, int group) {
        // A null convertView makes the adapter build a fresh view bound to the current data each
        // time it is called. The list is passed only as the parent.
        return adapter(main).getGroupView(group, true, null, list(main));
    }

    private static View childView(MainAct main, int group, int child) {
        // Builds a fresh, separate child view. The tests click its buttons and read its own texts.
        return adapter(main).getChildView(group, child, false, null, list(main));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A unified goods as the server stand-in holds it (goods.json). */
    private static JsonObject serverGoods(String itemNo) {
        // Returns the live object held by the server's store, so addProperty on it changes what
        // the server answers from then on.
        for (Object e : Screens.server().store.data("goods").getAsJsonArray("goods")) {
            if (itemNo.equals(((JsonObject) e).get("itemNo").getAsString())) {
                return (JsonObject) e;
            }
        }
        // Fails with the item number when the server has no such goods.
        throw new AssertionError(itemNo);
    }

    @Test
    public void theCartShowsEachSourceSplitByStockAndPromotionAsTheServerPricesIt() throws Exception {
        add("0101001", 1);
        add("0102001", 2);
        add("0201002", 3);
        // The supplier goods is taken from supplierItemSearch and set up by hand as a supplier
        // line: its source comes from supcustNo and its type is "1".
        Goods water = Tools.getGson().fromJson(post("supplierItemSearch", "searchItemNos", "S0001-002")
                .getJSONArray("itemData").getJSONObject(0).toString(), Goods.class);
        water.setOrgiPrice(water.getPrice());
        water.setSourceNo(water.getSupcustNo());
        water.setSourceType("1");
        // A maximum stock means no add is capped by stock.
        water.setStockQty(Integer.MAX_VALUE);
        ChangeCountUtils.add(water, null);
        JsonObject coke = serverGoods("0102001");
        JsonObject oil = serverGoods("0201002");
        // Set before the cart loads: stock type "1" moves 0102001 into its own stock group, and a
        // stock of 2 caps 0201002's three units at 2, which raises the toast below.
        coke.addProperty("stockType", "1");
        oil.addProperty("stockQty", 2);
        MainAct main;
        try {
            main = cart();
        } finally {
            // Restored even if the load fails, so the change affects only this cart load.
            coke.addProperty("stockType", "0");
            oil.addProperty("stockQty", 25);
        }
        assertEquals("金龙鱼花生油数量已调整为2", ShadowToast.getTextOfLatestToast());
        // the centre's goods: adjustment groups (MS, MJ) under one title, the stock group (ZK) under its own; the supplier one group
        List<String> rows = new ArrayList<>();
        // Builds one row per group: the source name only on a source's first group, "调整/" or "库存/"
        // before the promotion number for a TP group, then each line as name, price and quantity.
        for (int i = 0; i < adapter(main).getGroupCount(); i++) {
            CartGoods g = (CartGoods) adapter(main).getGroup(i);
            String goods = "";
            for (int j = 0; j < adapter(main).getChildrenCount(i); j++) {
                View child = childView(main, i, j);
                goods += " " + text(child, R.id.tv_itemName) + text(child, R.id.tv_price) + "x" + text(child, R.id.tv_realQty);
            }
            rows.add((g.isCurFirstData() ? g.getSourceName() + ":" : "")
                    + (g.isTP() ? (g.isNormal() ? "调整/" : "库存/") + g.getCurPromotionNo() : "") + goods);
        }
        // Sorted by natural order, so the assertion does not depend on the order of the groups.
        rows.sort(null);
        // The first centre row: 0102001 at 38.25 × 2. The MS group has no source prefix because it
        // shares the centre's adjustment title with MJ.
        assertEquals(asList("杭州城西配送中心:库存/ZK2501001 可口可乐￥38.25x2", "杭州城西配送中心:调整/MJ2501001 金龙鱼花生油￥90x2",
                "杭州顺达饮品贸易有限公司: 顺达苏打水￥40x1", "调整/MS2501001 农夫山泉饮用天然水￥24x1"), rows);
        assertEquals("可口可乐", ((Goods) adapter(main).getChild(group(main, "ZK2501001"), 0)).getItemName());
        // The badge counts goods lines, not units: 4 lines here against 2 + 2 + 1 + 1 = 6 units.
        assertEquals("4", badge(main));

        // shown again, the tab asks again: goods put in meanwhile appear
        main.setTabSelection(1);
        // Added while another tab is showing. It appears only because showing tab 3 again loads
        // the cart again.
        add("0203001", 1);
        main.setTabSelection(3);
        waitUntil(() -> group(main, "MQ2501001") >= 0);
    }

    @Test
    public void plusAndMinusChangeTheLineTheGroupTextAndTheBadge() throws Exception {
        // 0201002 at 90 × 3 = 270, which is below the 300 threshold of MJ2501001.
        add("0201002", 3);
        add("0101001", 1);
        MainAct main = cart();
        int mj = group(main, "MJ2501001");
        assertEquals("满300元减20元", text(groupView(main, mj), R.id.tv_promotionText));
        View oil = childView(main, mj, 0);
        // One more unit gives 4 × 90 = 360 ≥ 300, so the group text switches to the reached form.
        click(oil.findViewById(R.id.iv_add));
        assertEquals("4", text(oil, R.id.tv_realQty));
        assertEquals("已满300元，已减20元", text(groupView(main, mj), R.id.tv_promotionText));
        assertEquals("2", badge(main));
        View water = childView(main, group(main, "MS2501001"), 0);
        // At 0 the line stays in the list but no longer counts in the badge. Plus brings it back.
        click(water.findViewById(R.id.iv_minus));
        assertEquals("0", text(water, R.id.tv_realQty));
        assertEquals("1", badge(main));
        click(water.findViewById(R.id.iv_add));
        assertEquals("1", text(water, R.id.tv_realQty));
        assertEquals("2", badge(main));
    }

    @Test
    public void clearingEmptiesTheServersCartTheBadgeAndTheList() throws Exception {
        add("0101001", 1);
        MainAct main = cart();
        // Loading the cart leaves one goods in the server's cart for shop "100101".
        assertEquals(1, CartApi.carts.get("100101").size());
        // Fragment index 3 is the cart tab's fragment. Its top-right view asks for confirmation
        // before clearing.
        click(main.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.ll_topRight));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定清除购物车吗？", text(confirm.findViewById(android.R.id.content), R.id.tv_messageUp));
        click(confirm.findViewById(R.id.tv_right));
        waitUntil(() -> adapter(main).getGroupCount() == 0);
        // After clearing, the server drops the shop's entry entirely (null, not an empty list),
        // the local map is empty and the badge shows nothing.
        assertNull(CartApi.carts.get("100101"));
        assertTrue(Constant.getCartGoodsesMap().isEmpty());
        assertEquals("", badge(main));
    }

    @Test
    public void collectingListsThePromotionsGoodsAndTheTappedOneJoinsTheCart() throws Exception {
        add("0203001", 1);
        MainAct main = cart();
        // Collecting is offered on the MQ group. The dialog's list arrives asynchronously, hence
        // the wait.
        click(groupView(main, group(main, "MQ2501001")).findViewById(R.id.tv_collectBills));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rcv_goods) != null);
        RecyclerView goods = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rcv_goods);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < goods.getAdapter().getItemCount(); i++) {
            // Each position is bound into a fresh holder of view type 0, so every row's texts can
            // be read whether or not the row is laid out.
            RecyclerView.ViewHolder holder = goods.getAdapter().createViewHolder(goods, 0);
            goods.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        assertEquals(2, rows.size());
        assertEquals("0203002", text(rows.get(1), R.id.tv_itemNo));
        // Tapping 0203002 closes the dialog and puts it in the cart, so the MQ group grows to two
        // lines and the badge to 2.
        click(rows.get(1).findViewById(R.id.ll_item));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> adapter(main).getChildrenCount(group(main, "MQ2501001")) == 2);
        assertEquals("2", badge(main));
    }

    @Test
    public void eachGroupTellsItsPromotionAndAPromotionTheAppHasNotLoadedTellsNothing() throws Exception {
        add("0101001", 1);
        add("0102001", 1);
        // 6 × 90 = 540 reaches MJ's 500 tier, which gives the expected "已减40元".
        add("0201002", 6);
        add("0203001", 1);
        add("0103001", 1);
        add("0302001", 1);
        add("0301001", 1);
        // This goods is given BF2501001 as its current promotion directly.
        add("0402002", 1).setCurrentPromotionNo("BF2501001");
        // Only the first load is waited for here. The cart tab is opened later, after the late
        // promotion exists.
        MainAct main = follow(MainAct.class);
        waitUntil(() -> adapter(main).getGroupCount() > 0);
        // a promotion started on the server after the app loaded the promotions
        JsonArray promotions = Screens.server().store.data("goods").getAsJsonArray("promotions");
        // A promotion the server starts only now, while the app keeps the promotions it loaded
        // earlier.
        JsonObject late = JsonParser.parseString("{\"sheetNo\":\"MQ2612001\",\"sheetType\":\"MQ\",\"filterType\":\"1\","
                + "\"startDate\":\"2024-01-01 00:00:00\",\"endDate\":\"2099-12-31 23:59:59\",\"items\":[{\"itemNo\":\"0202002\"}],"
                + "\"details\":[{\"reachVal\":100,\"subMoney\":5}]}").getAsJsonObject();
        promotions.add(late);
        try {
            add("0202002", 1);
            main.setTabSelection(3);
            waitUntil(() -> group(main, "MQ2612001") >= 0);
        } finally {
            // Removed even on failure, so the server's promotion list is back to how it was.
            promotions.remove(late);
        }
        Map<String, String> texts = new HashMap<>();
        for (int i = 0; i < adapter(main).getGroupCount(); i++) {
            View group = groupView(main, i);
            texts.put(((CartGoods) adapter(main).getGroup(i)).getCurPromotionNo(),
                    text(group, R.id.tv_promotionType) + "|" + text(group, R.id.tv_promotionText));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("MS2501001", "秒杀|活动结束时间2099-12-31 23:59:59");
        expected.put("ZK2501001", "折扣|活动结束时间2099-12-31 23:59:59");
        expected.put("MJ2501001", "满减|已满500元，已减40元");
        expected.put("MQ2501001", "满件减|每满10件减8元");
        expected.put("BG2501001", "买赠|每买10件单品,赠1样赠品");
        expected.put("BGPP2501001", "买赠|奥利奥全系买6箱赠奥利奥礼盒1个");
        expected.put("BGCLS2501001", "买赠|买20件单品,赠1样赠品");
        expected.put("BF2501001", "满赠|满500元,赠1个赠品组赠品（共1个赠品组）");
        // The app has no data for this promotion, so its group shows the type with an empty text.
        expected.put("MQ2612001", "满件减|");
        assertEquals(expected, texts);
    }

    @Test
    public void aTitlesSettleOpensTheSettlementWithItsGroupsBoughtGoods() throws Exception {
        add("0101001", 1);
        add("0201002", 3);
        add("0102001", 1);
        JsonObject coke = serverGoods("0102001");
        // Stock type "1" during the load puts 0102001 in its own ZK group with its own settle
        // button.
        coke.addProperty("stockType", "1");
        MainAct main;
        try {
            main = cart();
        } finally {
            coke.addProperty("stockType", "0");
        }
        // Sets the MS line to 0, so nothing is bought from that group.
        click(childView(main, group(main, "MS2501001"), 0).findViewById(R.id.iv_minus));
        int title = group(main, "MS2501001");
        // The settle button belongs to the group that starts the source (isCurFirstData). The
        // adjustment title sits on MS or MJ, depending on group order.
        if (!((CartGoods) adapter(main).getGroup(title)).isCurFirstData()) {
            title = group(main, "MJ2501001");
        }
        click(groupView(main, title).findViewById(R.id.tv_settle));
        Act_Pay pay = follow(Act_Pay.class);
        TextView count = (TextView) pay.findViewById(R.id.tv_goodsCount);
        waitUntil(() -> count.length() > 0);
        // Only 0201002's 3 units are settled. The MS line at 0 is left out, as itemNos shows.
        assertEquals(3, Double.parseDouble(count.getText().toString()), 0);
        Bundle bundle = pay.getIntent().getBundleExtra("bundle");
        assertEquals("0201002", bundle.getString("itemNos"));
        JSONObject line = new JSONArray(bundle.getString("items")).getJSONObject(0);
        assertEquals(3, line.getDouble("realQty"), 0);
        assertEquals("1001", line.getString("sourceNo"));
        assertEquals("0", bundle.getString("stockType"));
        // The bundle carries the source, the stock type "0" of the adjustment goods and
        // couldReplenishment "1".
        assertEquals("1", bundle.getString("couldReplenishment"));

        click(groupView(main, group(main, "ZK2501001")).findViewById(R.id.tv_settle));
        // follow consumed the Act_Pay intent, so the next started activity is the one this second
        // settle started. Its stock type is "1".
        bundle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals("0102001", bundle.getString("itemNos"));
        assertEquals("1", bundle.getString("stockType"));
    }
}
