/*
 * Covers the main screen after login: the notice list, the common-goods list and the cart, tab
 * switching with the cart badge, the draggable common-goods button, the home WebView and its
 * JavaScript bridge, and the coupon and notice popups. Each test logs in through Screens.login,
 * which returns the MainAct. The test then finds the home tab with home(), fires bridge methods
 * with bridge(), or simulates a touch with touch(). Cart state is read from Constant's cart map,
 * and kinds() turns it into the number the badge must show. The popup test removes that account's
 * coupon record afterwards, even when an assertion fails.
 */
package com.bradavia.jpys.ui;

import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.Supplier;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.ui.fragment.home.HomeFragment;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.supplier.Act_Supplier;
import com.bradavia.jpys.utils.view.MainCouponPop;
import com.bradavia.jpys.utils.view.MainNoticePop;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.commongoods.Act_CommonGoods;
import com.bradavia.jpys.ui.notice.Act_Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void messagesListTheShopsNotices() {
        Screens.login("13857100001", "123456");
        Act_Notice notice = Robolectric.buildActivity(Act_Notice.class).setup().get();
        RecyclerView list = (RecyclerView) notice.findViewById(R.id.rcy_notice);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Two notices are expected; measuring and laying out the list in a 1000 by 2000 area makes
        // it create child rows whose texts Screens.texts can read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(Screens.texts(list).contains("春节配送安排"));
    }

    @Test
    public void commonGoodsAreWhatTheShopOrdersAndGoIntoTheCart() {
        MainAct main = Screens.login("13857100001", "123456");
        // The favourite item numbers arrive asynchronously after login; a copy is kept so the test
        // can check that opening the common-goods screen leaves the list unchanged.
        waitUntil(() -> !Constant.getCollectItemNo().isEmpty());
        List<String> favourites = new ArrayList<>(Constant.getCollectItemNo());
        Act_CommonGoods common = Robolectric.buildActivity(Act_CommonGoods.class).setup().get();
        RecyclerView list = (RecyclerView) common.findViewById(R.id.rcv_goods);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // The list is laid out 4000 high, taller than the notice list, so more rows are created
        // before their texts are searched.
        list.layout(0, 0, 1000, 4000);
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("农夫山泉饮用天然水"));
        assertEquals("常采清单", ((android.widget.TextView) common.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(favourites, Constant.getCollectItemNo());
        // Adding the first row must put exactly one goods entry into the cart list for the
        // logged-in shop's branch number.
        click(list.getChildAt(0).findViewById(R.id.iv_add));
        assertEquals(1, Constant.getCartGoodsesMap().get(Constant.getAdmin().getDbBranchNo()).size());
        Screens.backTo(main);
        // Back on the main screen, the badge must show the kinds() total across every branch's
        // cart list.
        assertEquals(String.valueOf(kinds()), Screens.badge(main));
    }

    /** How many goods the cart holds, each size counted once. */
    private static int kinds() {
        // Adds up the list sizes of all branches in the cart map: one branch holding two goods and
        // another holding one gives 3, whatever each goods' quantity is.
        int kinds = 0;
        for (List<Goods> goods : Constant.getCartGoodsesMap().values()) {
            kinds += goods.size();
        }
        return kinds;
    }

    private static HomeFragment home(MainAct main) {
        // Returns the first attached HomeFragment; throwing an AssertionError when none exists
        // makes a missing tab fail here instead of as a NullPointerException later.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Calls the object registered as jsObj on the home WebView the way page script would. Every
     * declared method with this name and argument count is invoked reflectively, so same-count
     * overloads all run, and a name that matches nothing does nothing. Idling the main looper
     * afterwards runs whatever the bridge posted to the UI thread.
     */
    private static void bridge(HomeFragment home, String method, Object... args) throws Exception {
        WebView web = (WebView) home.getView().findViewById(R.id.webview);
        Object jsObj = shadowOf(web).getJavascriptInterface("jsObj");
        for (Method m : jsObj.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // Lets the reflective call reach methods that are not public.
                m.setAccessible(true);
                m.invoke(jsObj, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheirFragmentsAndTheBadgeFollowsTheCart() {
        MainAct main = Screens.login("13857100001", "123456");
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // Tapping the cart tab hides the home fragment; setTabSelection(1) through the static
        // MainAct.instance shows it again once the posted work has run.
        assertFalse(home(main).isHidden());
        click(main.findViewById(R.id.tv_tabCart));
        assertTrue(home(main).isHidden());
        MainAct.instance.setTabSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home(main).isHidden());
        TextView badge = (TextView) main.findViewById(R.id.tv_cartCount);
        Goods water = new Goods();
        water.setItemNo("0101001");
        water.setRealQty(2);
        // A goods with quantity 2 is put in the logged-in branch's cart; the badge counts entries
        // through kinds(), not quantities.
        MatchGoods.setBuyGoodses(Constant.getAdmin().getDbBranchNo(), water);
        // setCartCount is called directly to refresh the badge from the cart.
        main.setCartCount();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(kinds()), badge.getText().toString());
        // The fragment list fetched at the start of the test must hold five fragments.
        assertEquals(5, tabs.size());
    }

    @Test
    public void theCommonGoodsButtonOpensItsListOnATapButNotWhenDragged() {
        MainAct main = Screens.login("13857100001", "123456");
        View button = home(main).getView().findViewById(R.id.btn_commonGoods);
        // getNextStartedActivity removes the intent it returns, so looping until null empties the
        // queue of activities started during login; any intent found afterwards comes from the
        // touches.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // A 40-pixel horizontal drag, from (100, 100) to (140, 102), must not open anything.
        touch(button, 140, 102);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Moving only one pixel each way counts as a tap and starts Act_CommonGoods.
        touch(button, 101, 101);
        assertEquals(Act_CommonGoods.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses the view at (100, 100), moves to (x, y) and lifts there. */
    private static void touch(View view, float x, float y) {
        // The down, move and up events go straight to the view in that order, all with the same
        // time, so a tap and a drag differ only in the distance between their points.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void homePageLoadsWithTheShopAndTheBridgeOpensScreens() throws Exception {
        MainAct main = Screens.login("13857100002", "888888");
        HomeFragment home = home(main);
        WebView web = (WebView) home.getView().findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The account signed in here must produce a home URL carrying branch 100102 followed by
        // its token.
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/supplyapp/b2bIndex/index.html?branchNo=100102&token="));
        // Bridge type 2 with an item number opens the goods detail, passing the number in the
        // "bundle" extra.
        bridge(home, "toActivity", 2, "0201001", "金龙鱼");
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Act_GoodsDetailNew.class.getName(), detail.getComponent().getClassName());
        assertEquals("0201001", detail.getBundleExtra("bundle").getString("itemNo"));
        // Type 11 with a supplier number opens Act_Supplier; unlike the detail, the start is not
        // there right after the call, so the test waits for it.
        bridge(home, "toActivity", 11, "", "入驻商", "S0002");
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Act_Supplier.class.getName(), shop.getComponent().getClassName());
        assertEquals("S0002", ((Supplier) shop.getBundleExtra("bundle").getSerializable("supplier")).getSupcustNo());

        // alert with code "2" shows a dialog whose right button sends the user to LoginAct.
        bridge(home, "alert", "2", "登录已失效");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("重新登录", ((TextView) dialog.findViewById(R.id.tv_right)).getText().toString());
        click(dialog.findViewById(R.id.tv_right));
        assertEquals(LoginAct.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Reporting a load error (-2, WebViewClient's host-lookup code) to the client must make
        // the WebView load the bundled no_wifi page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        assertEquals("file:///android_asset/html/no_wifi.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void homePopupOffersCouponsThenTheNotice() throws Exception {
        MainAct main = Screens.login("13857100003", "654321");
        // popups runs inside try so the claimed coupons are cleared even when an assertion fails.
        try {
            popups(main);
        } finally {
            // The record is edited while holding the store's monitor, the same lock these tests
            // take around every direct change to server data.
            synchronized (Screens.server().store) {
                CouponApiAccess.clear("13857100003");
            }
        }
    }

    private static void popups(MainAct main) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof MainCouponPop);
        PopupWindow coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The coupon popup opens on its own after login; its list is measured and laid out so its
        // rows exist to be tapped.
        RecyclerView list = (RecyclerView) coupons.getContentView().findViewById(R.id.rcy_coupon);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Rows 0 and 1 must each be claimed successfully, and the toasts are reset after each one
        // so the next wait cannot match the previous toast; tapping row 0 again must then report
        // that it was already claimed.
        for (int i = 0; i < 2; i++) {
            click(list.getChildAt(i));
            waitUntil(() -> ShadowToast.getLatestToast() != null && "优惠券领取成功".equals(toastText()));
            ShadowToast.reset();
        }
        click(list.getChildAt(0));
        waitUntil(() -> "您已领取过该优惠券".equals(toastText()));
        // the main screen's start asked for the popup once
        int shown = 0;
        // Every window view that holds an rcy_coupon list is counted, so a second copy of the
        // popup would make the count 2.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            shown += window.findViewById(R.id.rcy_coupon) != null ? 1 : 0;
        }
        assertEquals(1, shown);

        // Leaving the home tab and coming back must bring up the notice popup, which shows the
        // same notice the message list has.
        click(main.findViewById(R.id.tv_tabCart));
        click(main.findViewById(R.id.tv_tabHome));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof MainNoticePop);
        assertTrue(Screens.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .contains("春节配送安排"));
    }

    /**
     * Reads the toast through its own tv_toast view, since these toasts use a custom view; returns
     * null when no toast has been shown.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The stand-in's coupons received, put back after the popup test. */
    static class CouponApiAccess {
        @SuppressWarnings("unchecked")
        static void clear(String username) throws Exception {
            // Reaches the static map named received in stubserver.CouponApi by reflection and
            // removes this user's entry; get is called with null, so the field must be static.
            java.lang.reflect.Field f = Class.forName("stubserver.CouponApi").getDeclaredField("received");
            f.setAccessible(true);
            ((java.util.Map<String, ?>) f.get(null)).remove(username);
        }
    }
}
