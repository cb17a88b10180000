package com.bradavia.jpys.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.ui.page.Act_ExternalLinking;
import com.bradavia.jpys.ui.page.Act_GetCoupon;
import com.bradavia.jpys.ui.page.Act_IntegralExchange;
import com.bradavia.jpys.ui.page.Act_bill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.bradavia.jpys.Screens.texts;
import static com.bradavia.jpys.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pages the home page opens (HomeFragment.goActivity), each started with the bundle it gets there. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    private static void login(String user, String pass) {
        Screens.server();
        Screens.login(user, pass);
    }

    /** Starts a screen as openActivity does: the extras in a bundle, none when there are none. */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras.length > 0) {
            Bundle b = new Bundle();
            for (int i = 0; i < extras.length; i += 2) {
                b.putString(extras[i], extras[i + 1]);
            }
            intent.putExtra("bundle", b);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Each row of a list as the app binds it. */
    static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    static List<View> listed(Activity screen, int listId) {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return rows(list);
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void getCouponListsTheBatchesToReceiveAndATapReceivesOne() throws Exception {
        login("13857100002", "888888");
        Act_GetCoupon screen = open(Act_GetCoupon.class);
        List<View> rows = listed(screen, R.id.rcv_list);
        assertEquals(asList("¥10", "新客满减券", "满100元可用", "有效期至2030-12-31 23:59:59", "领取"), texts(rows.get(0)));
        assertEquals(asList("¥8", "满件立减券", "满20件可用"), texts(rows.get(2)).subList(0, 3));
        rows.get(2).performClick();
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.rcv_list)).getAdapter().getItemCount() == 2);
        assertEquals("优惠券领取成功", ShadowToast.getTextOfLatestToast());
        // undo: the stand-in forgets the coupon this account received
        Field received = Class.forName("stubserver.CouponApi").getDeclaredField("received");
        received.setAccessible(true);
        ((Map<?, ?>) received.get(null)).remove("13857100002");
    }

    @Test
    public void integralExchangeListsTheGoodsForPoints() {
        login("13857100001", "123456");
        Act_IntegralExchange screen = open(Act_IntegralExchange.class);
        assertEquals("积分兑换", title(screen));
        List<View> rows = listed(screen, R.id.rcv_list);
        assertEquals(3, rows.size());
        assertEquals(asList("维达抽纸", "3层130抽*24包", "550积分"), texts(rows.get(0)));
    }

    @Test
    public void billListsTheShopsBillsNewestFirstUnderTheGivenTitle() {
        login("13857100001", "123456");
        Act_bill screen = open(Act_bill.class, "title", "我的账单", "data", "");
        assertEquals("我的账单", title(screen));
        List<String> shown = new ArrayList<>();
        for (View row : listed(screen, R.id.rcv_list)) {
            shown.add(String.join(" ", texts(row)));
        }
        assertEquals(asList("DZ2612150001 2026-12-15 18:00:00 ￥986.2", "DZ2611300001 2026-11-30 18:00:00 ￥1520.5",
                "DZ2610310001 2026-10-31 18:00:00 ￥2210"), shown);
    }

    @Test
    public void externalLinkingShowsThePageAtUrlUnderItsTitle() {
        Act_ExternalLinking screen = open(Act_ExternalLinking.class, "url", "http://127.0.0.1:8765/supplyapp/news.html", "title", "新闻");
        assertEquals("新闻", title(screen));
        assertEquals("http://127.0.0.1:8765/supplyapp/news.html",
                shadowOf((WebView) screen.findViewById(R.id.wv_page)).getLastLoadedUrl());
    }
}
