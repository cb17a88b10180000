/*
 * Tests the screens that the home page opens, starting each one with the same string bundle it
 * gets from the home page and checking it against the local shop server. setUp logs in, empties
 * the local cart map and fetches all promotions, then saves them through Promotion.savePromotion;
 * this way the screens see the same promotions the main screen would have loaded. The start helper
 * builds the intent and runs setup(). rows waits for a list and binds every position, and names,
 * totals, inCart and started read what a test asserts on. tearDown drops the server's cart entry
 * and the local map, because leaving a screen sends the cart and the next test would otherwise
 * begin with leftover goods.
 */
package com.bradavia.jpys.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.Promotion;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.ui.activity.Act_Activity;
import com.bradavia.jpys.ui.activitydealer.Act_ActivityDealer;
import com.bradavia.jpys.ui.bundlegoods.BundleGoodsActivity;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.page.Act_ExternalLinking;
import com.bradavia.jpys.ui.page.Act_GetCoupon;
import com.bradavia.jpys.ui.page.Act_IntegralExchange;
import com.bradavia.jpys.ui.page.Act_Seckill;
import com.bradavia.jpys.ui.page.Act_bill;
import com.bradavia.jpys.ui.special.Act_Special;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.CartApi;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.texts;
import static com.bradavia.jpys.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the home page opens (HomeFragment.goActivity), each started with the bundle it gets there. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @Before
    public void setUp() throws Exception {
        Screens.server();
        Screens.login("13857100001", "123456");
        Constant.getCartGoodsesMap().clear();
        // the promotions the main screen has loaded
        Request request = new Request.Builder().url(RequestsURL.getAllPromotion())
                .post(new FormBody.Builder().add("token", Constant.getAdmin().getToken()).build()).build();
        // The call is synchronous; the "data" object of the reply is what gets saved, and a reply
        // without it throws, which fails setUp.
        Promotion.savePromotion(new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data"));
    }

    @After
    public void tearDown() {
        // leaving a screen sends the cart: the stand-in forgets it again
        CartApi.carts.remove("100101");
        Constant.getCartGoodsesMap().clear();
    }

    /** Starts a screen as openActivity does: the extras in a bundle, none when there are none. */
    private static <T extends Activity> ActivityController<T> start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // With no extras the intent has no "bundle" extra at all, unlike an empty bundle, which is
        // how screens opened without data receive it.
        if (extras.length > 0) {
            Bundle b = new Bundle();
            // Extras are taken in key/value pairs: ("title", "X") puts title=X; an odd count makes
            // the last key read past the array and throw.
            for (int i = 0; i < extras.length; i += 2) {
                b.putString(extras[i], extras[i + 1]);
            }
            intent.putExtra("bundle", b);
        }
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The rows of a list once it has come, each as the app binds it. */
    private static List<View> rows(Activity screen, int listId) {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        // Waits for the first non-empty result; a list that stays empty never meets this
        // condition.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Builds and binds a fresh holder for each position instead of reading laid-out
            // children, so rows beyond the visible area are included and every row's views reflect
            // its bound data.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    private static List<String> names(List<View> rows) {
        List<String> out = new ArrayList<>();
        for (View row : rows) {
            out.add(((TextView) row.findViewById(R.id.tv_goodsName)).getText().toString());
        }
        return out;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The bottom bar's totals. */
    private static List<String> totals(Activity screen) {
        return texts((View) screen.findViewById(R.id.tv_money).getParent());
    }

    private static double inCart(String key, String itemNo) {
        // Looks up the cart list of one supplier key; a key with no list throws here, while an
        // item missing from an existing list gives 0.
        for (Goods goods : Constant.getCartGoodsesMap().get(key)) {
            if (goods.getItemNo().equals(itemNo)) {
                return goods.getRealQty();
            }
        }
        return 0;
    }

    /** The started screen and its bundle's goodsType. */
    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The short class name is relative to the app package, e.g.
        // ".ui.goodsdetail.Act_GoodsDetailNew"; a bundle without goodsType reads as 0.
        return intent.getComponent().getShortClassName() + " " + intent.getBundleExtra("bundle").getInt("goodsType");
    }

    private static void assertCartTab() {
        // Consumes the next started screen, which must be the main screen, with the cart tab
        // coloured as selected.
        assertEquals(".ui.main.MainAct", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName());
        assertEquals(MainAct.instance.getColor(R.color.themeCorlor), ((TextView) MainAct.instance.findViewById(R.id.tv_tabCart)).getCurrentTextColor());
    }

    @Test
    public void promotionZoneShowsTheGivenGoodsInOrderAndTotalsWhatGoesInTheCart() {
        Act_Activity screen = start(Act_Activity.class, "data", "0102001,0101001,0103002", "title", "夏日饮品").get();
        assertEquals("夏日饮品", title(screen));
        List<View> rows = rows(screen, R.id.rcv_goods);
        // The rows follow the order of the item numbers in "data", not any sort done by the
        // server.
        assertEquals(asList("可口可乐", "农夫山泉饮用天然水", "青岛啤酒纯生"), names(rows));
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.tv_replenishing).getVisibility());
        click(rows.get(1).findViewById(R.id.tv_add));
        click(rows.get(1).findViewById(R.id.tv_add));
        assertEquals(2, inCart("1001", "0101001"), 0);
        // Two of the second goods give ¥48.0, which is 24 each, and a count of 2.
        assertEquals(asList("共 ¥48.0", "共2个商品"), totals(screen));
        click(rows.get(0).findViewById(R.id.fl_toDetail));
        assertEquals(".ui.goodsdetail.Act_GoodsDetailNew 0", started());
        View cart = screen.findViewById(R.id.iv_cart);
        // The cart icon gets a raw down and an up 50 ms apart at the same point, a complete tap
        // for whatever handles its touches.
        long t = SystemClock.uptimeMillis();
        cart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        cart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertCartTab();
        // searching again on the same screen shows that search's goods alone
        screen.presenter.itemSearch("0101001");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(asList("农夫山泉饮用天然水"), names(rows(screen, R.id.rcv_goods)));
    }

    @Test
    public void dealerPromotionWithoutShipperKeepsEachSuppliersCountsAndTotals() {
        // An empty title leads the screen to show the "活动专区" heading asserted below; shipperNo is
        // empty as well.
        ActivityController<Act_ActivityDealer> c = start(Act_ActivityDealer.class, "data", "S0001-002,S0001-004,S0002-001", "title", "", "shipperNo", "");
        Act_ActivityDealer screen = c.get();
        assertEquals("活动专区", title(screen));
        List<View> rows = rows(screen, R.id.rcv_goods);
        assertEquals(asList("顺达苏打水", "青岛啤酒原浆"), names(rows));   // S0001-004 is off the shelf
        assertEquals("杭州顺达饮品贸易有限公司", ((TextView) screen.findViewById(R.id.tv_supplierName)).getText().toString());
        click(rows.get(0).findViewById(R.id.iv_add));
        click(rows.get(1).findViewById(R.id.iv_add));
        // back from another screen: the counts stay with each goods' own supplier
        c.pause().stop().restart().start().resume();
        assertEquals(1, inCart("ZCS0001", "S0001-002"), 0);
        assertEquals(1, inCart("ZCS0002", "S0002-001"), 0);
        // One of each goods from the two suppliers totals ¥160.0 over 2 goods.
        assertEquals(asList("共 ¥160.0", "共2个商品"), totals(screen));
        click(rows.get(1).findViewById(R.id.iv_goodsPic));
        assertEquals(".ui.goodsdetail.Act_GoodsDetailNew 1", started());
        click(screen.findViewById(R.id.tv_toCart));
        assertCartTab();
    }

    @Test
    public void bundleGoodsShowsTheRunningBundlesOfTheSheetsAndPutsThemInTheCart() {
        // The two sheet numbers are separated by a comma and a space; only the first sheet's
        // bundle is listed, since the second one's dates have not started.
        BundleGoodsActivity screen = start(BundleGoodsActivity.class, "promotionSheetNo", "BD2501001, BD9801001").get();
        List<View> rows = rows(screen, R.id.rcv_list);
        assertEquals(asList("农夫山泉+可口可乐组合装"), names(rows));
        assertTrue(texts(rows.get(0)).containsAll(asList("¥ 65/组", "组合促销")));
        click(rows.get(0).findViewById(R.id.iv_add));
        assertEquals(1, inCart("1001", "BD0001"), 0);
        click(rows.get(0).findViewById(R.id.iv_goodsPic));
        assertEquals(".ui.bdgoodsdetail.Act_BDGoodsDetail 0", started());
        // a sheet whose dates have not come: nothing to show
        BundleGoodsActivity later = start(BundleGoodsActivity.class, "promotionSheetNo", "BD9801001").get();
        waitUntil(() -> texts(later.findViewById(android.R.id.content)).contains("暂无数据"));
    }

    @Test
    public void seckillAndSpecialListTheGoodsOfTheRunningPricePromotions() {
        // Started without extras, so the screen receives no bundle at all.
        List<View> rows = rows(start(Act_Seckill.class).get(), R.id.rcv_list);
        assertEquals(asList("农夫山泉饮用天然水"), names(rows));
        assertTrue(texts(rows.get(0)).containsAll(asList("¥ 24/箱", "秒杀活动")));
        click(rows.get(0).findViewById(R.id.iv_add));
        assertEquals(1, inCart("1001", "0101001"), 0);
        assertEquals(asList("农夫山泉饮用天然水", "可口可乐", "金龙鱼黄金比例调和油", "蓝月亮深层洁净洗衣液", "蓝月亮洗手液"),
                names(rows(start(Act_Special.class).get(), R.id.rcv_list)));
    }

    @Test
    public void getCouponIsTheBatchListOpenedWithoutExtras() {
        Act_GetCoupon screen = start(Act_GetCoupon.class).get();
        assertEquals("领券", title(screen));
        assertEquals(asList("¥10", "新客满减券", "满100元可用", "有效期至2030-12-31 23:59:59", "领取"), texts(rows(screen, R.id.rcv_batch).get(0)));
    }

    @Test
    public void integralExchangeAndBillListWhatTheStandInHolds() {
        List<View> goods = rows(start(Act_IntegralExchange.class).get(), R.id.rcv_list);
        assertEquals(3, goods.size());
        assertEquals(asList("维达抽纸", "3层130抽*24包", "550积分"), texts(goods.get(0)));
        Act_bill bill = start(Act_bill.class, "title", "我的账单", "data", "").get();
        assertEquals("我的账单", title(bill));
        List<String> sheetNos = new ArrayList<>();
        for (View row : rows(bill, R.id.rcv_bill)) {
            sheetNos.add(((TextView) row.findViewById(R.id.tv_sheetNo)).getText().toString());
        }
        // The bill rows are expected in exactly this order of sheet numbers.
        assertEquals(asList("PS2612150002", "TH2612110001", "PS2612080001"), sheetNos);
    }

    @Test
    public void externalLinkingShowsThePageAtUrlUnderItsTitle() {
        Act_ExternalLinking screen = start(Act_ExternalLinking.class, "url", "http://127.0.0.1:8765/supplyapp/b2bIndex/about.html", "title", "关于我们").get();
        assertEquals("关于我们", title(screen));
        assertEquals("http://127.0.0.1:8765/supplyapp/b2bIndex/about.html",
                shadowOf((WebView) screen.findViewById(R.id.wv_page)).getLastLoadedUrl());
    }
}
