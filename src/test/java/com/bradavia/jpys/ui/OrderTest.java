/*
 * Checks the order screens for one logged-in shop: the order and return lists for each state,
 * search by sheet number, the date filter on returns, order and return details, and rating the
 * courier. setUp logs in through LoginAct before every test. start opens a screen with string
 * extras packed into a bundle, orders waits for a list screen to load, and rows binds every
 * adapter position into a fresh view so texts can be read without a layout pass. Tests that edit
 * the server's JSON store directly hold its monitor while they do so and restore the data in
 * finally blocks.
 */
package com.bradavia.jpys.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.ui.assess.Act_Assess;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.order.Act_Order;
import com.bradavia.jpys.ui.orderdetail.Act_OrderDetail;
import com.bradavia.jpys.ui.returnOrder.Act_ReturnOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.follow;
import static com.bradavia.jpys.Screens.texts;
import static com.bradavia.jpys.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() {
        Screens.server();
        // Signs in with 13857100001, whose orders the tests later find under shop 100101, and
        // waits for LoginAct to finish so the login data is in place.
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText("13857100001");
        ((EditText) login.findViewById(R.id.et_pass)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }

    /**
     * Extras come as key and value pairs: start(Act_Assess.class, "sheetNo", "YH2612170005",
     * "routeSendMan", "PS01") builds a two-entry bundle under the "bundle" extra, and an odd count
     * fails on the missing value.
     */
    private static <T extends android.app.Activity> T start(Class<T> cls, String... extras) {
        Bundle b = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            b.putString(extras[i], extras[i + 1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("bundle", b);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The list screen of a state, once its list has come. */
    private static Act_Order orders(String supplyFlag) {
        Act_Order screen = start(Act_Order.class, "supplyFlag", supplyFlag);
        // The totals bar ll_orderMsg becoming visible is the sign that the list reply has been
        // applied.
        waitUntil(() -> screen.findViewById(R.id.ll_orderMsg).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Each row of a list (or of a screen's list) as the app binds it. */
    private static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        // Creates and binds a new holder for every position instead of reading laid-out children,
        // so all rows come back even though the RecyclerView is never measured; the views are
        // fresh copies, not the ones on screen.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    /**
     * Reads the tv_orderNo text of each bound row, in adapter order.
     */
    private static List<String> sheetNos(Act_Order screen) {
        List<String> out = new ArrayList<>();
        for (View row : rows((RecyclerView) screen.findViewById(R.id.rcv_order))) {
            out.add(text(row, R.id.tv_orderNo));
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachStateListsTheShopsOrdersInThatState() {
        // Flag "0" lists all eight orders. Every other flag returns a subset in the same relative
        // order, and one order can appear under more than one flag, as YH2612170004 does under 2
        // and 6.
        assertEquals(asList("YH2612170001", "YH2612170004", "YH2612170005", "YH2612100006", "YH2612160007",
                "YH2612150002", "YH2612140003", "YH2611200008"), sheetNos(orders("0")));
        assertEquals(asList("YH2612170001"), sheetNos(orders("1")));
        Act_Order toReceive = orders("2");
        assertEquals(asList("YH2612170004", "YH2612150002", "YH2612140003"), sheetNos(toReceive));
        // The totals bar for flag 2 gives the count of its three orders and their summed amount.
        assertEquals(asList("当前总单数：3", "当前总金额：327.1"),
                texts(toReceive.findViewById(R.id.ll_orderMsg)));
        assertEquals(asList("YH2612170005", "YH2612100006"), sheetNos(orders("3")));
        assertEquals(asList("YH2612160007", "YH2611200008"), sheetNos(orders("4")));
        assertEquals(asList("YH2612170004"), sheetNos(orders("6")));
        assertEquals(asList("YH2612170005", "YH2612100006"), sheetNos(orders("7")));
        // Row 2 is YH2612140003; its first three texts are the number followed by two fixed
        // labels.
        View picked = rows((RecyclerView) orders("2").findViewById(R.id.rcv_order)).get(2);
        assertEquals(asList("YH2612140003", "(平台业务员)", "已拣货"), texts(picked).subList(0, 3));
    }

    @Test
    public void typingASheetNumberSearchesAndDatesLimitTheReturns() {
        Act_Order all = orders("0");
        EditText search = (EditText) all.findViewById(R.id.et_orderNo);
        // Typing filters by part of the sheet number: 0005 leaves only YH2612170005, and 0099
        // matches nothing, so the retry view is shown.
        search.setText("0005");
        waitUntil(() -> sheetNos(all).equals(asList("YH2612170005")));
        search.setText("0099");
        waitUntil(() -> all.findViewById(R.id.tv_retry) != null && all.findViewById(R.id.tv_retry).isShown());

        Act_Order returns = orders("8");
        // Flag 8 lists returns; TH2611050003 is outside the default date range and appears only
        // after the start date is moved 60 days back.
        assertTrue(sheetNos(returns).contains("TH2612170001"));
        assertFalse(sheetNos(returns).contains("TH2611050003"));
        click(returns.findViewById(R.id.tv_startTime));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate from = LocalDate.now().minusDays(60);
        // DatePicker months count from zero, so LocalDate's month value is lowered by one: a date
        // in March, month 3, is passed as 2.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The label must show the picked date in the yyyy-MM-dd form that LocalDate.toString
        // produces.
        assertEquals(from.toString(), text(returns.getWindow().getDecorView(), R.id.tv_startTime));
        waitUntil(() -> sheetNos(returns).contains("TH2611050003"));
    }

    @Test
    public void tappingAnOrderShowsItsHeadAndLines() {
        // The first row for flag 3 is YH2612170005, whose detail is checked below.
        View row = rows((RecyclerView) orders("3").findViewById(R.id.rcv_order)).get(0);
        row.performClick();
        Act_OrderDetail detail = follow(Act_OrderDetail.class);
        ListView lines = (ListView) detail.findViewById(R.id.lv_goods);
        waitUntil(() -> lines.getAdapter() != null);
        assertEquals("补单详情", detail.getTitle().toString());
        // The head texts are gathered from the whole window through the root view of tv_sheetNo.
        List<String> head = texts(detail.findViewById(R.id.tv_sheetNo).getRootView());
        assertTrue(head.containsAll(asList("订单号：YH2612170005", "已支付", "配送单号：PS2612170005", "实付金额：¥131.4")));
        assertEquals(3, lines.getAdapter().getCount());
        View water = lines.getAdapter().getView(0, null, lines);
        assertEquals(asList("农夫山泉饮用天然水550ml", "编号：0101001", "规格：550ml*24", "¥28.8/箱", "要货数量：", "3",
                "小计：¥86.4", "送货数量：", "2", "差异额：", "28.8"), texts(water));
    }

    @Test
    public void aLineWithoutItsShippedQuantityShowsItsRequestedOne() {
        Store store = Screens.server().store;
        JsonObject line = null;
        // Under the store lock, the first goods line of YH2612170001 in shop 100101 loses its
        // shippedQty field; the loop relies on that order existing, because line stays null
        // otherwise.
        synchronized (store) {
            for (JsonElement e : store.data("orders").getAsJsonObject("shops").getAsJsonObject("100101").getAsJsonArray("orders")) {
                if ("YH2612170001".equals(Store.str(e.getAsJsonObject(), "sheetNo"))) {
                    line = e.getAsJsonObject().getAsJsonArray("orderGoods").get(0).getAsJsonObject();
                }
            }
            line.remove("shippedQty");
        }
        try {
            ListView lines = (ListView) start(Act_OrderDetail.class, "orderNo", "YH2612170001").findViewById(R.id.lv_goods);
            waitUntil(() -> lines.getAdapter() != null);
            // Without shippedQty the row ends at the subtotal: 2 requested at 28.8 gives 57.6, and
            // no shipped-quantity or difference texts appear.
            assertEquals(asList("农夫山泉饮用天然水550ml", "编号：0101001", "规格：550ml*24", "¥28.8/箱", "要货数量：", "2", "小计：¥57.6"),
                    texts(lines.getAdapter().getView(0, null, lines)));
        } finally {
            synchronized (store) {
                // The field is restored as the string "0" after the check, whether it passed or
                // not.
                line.addProperty("shippedQty", "0");
            }
        }
    }

    @Test
    public void tappingAReturnShowsItsHeadAndLines() {
        // Flag 5 lists return requests; the first is TH2612170001, which has one line.
        View row = rows((RecyclerView) orders("5").findViewById(R.id.rcv_order)).get(0);
        assertEquals("已提交申请", text(row, R.id.tv_orderState));
        row.performClick();
        Act_ReturnOrder ret = follow(Act_ReturnOrder.class);
        RecyclerView lines = (RecyclerView) ret.findViewById(R.id.rcv_goods);
        waitUntil(() -> lines.getAdapter().getItemCount() == 1);
        // One unit at 28.8 gives both the return amount and the line subtotal of 28.8.
        assertTrue(texts(lines.getRootView()).containsAll(asList("退货单号：TH2612170001", "退货金额：￥28.8")));
        assertEquals(asList("农夫山泉饮用天然水550ml", "编号：0101001", "规格：550ml*24", "¥28.8/箱", "退货数量：", "1",
                "小计：¥28.8"), texts(rows(lines).get(0)));
    }

    @Test
    public void ratingTheCourierShowsHimAndSavesStarsTagsAndText() {
        Store store = Screens.server().store;
        // Opened for YH2612170005 and courier PS01; tv_name filling in shows that the courier's
        // details have arrived.
        Act_Assess assess = start(Act_Assess.class, "sheetNo", "YH2612170005", "routeSendMan", "PS01");
        TextView name = (TextView) assess.findViewById(R.id.tv_name);
        waitUntil(() -> name.length() > 0);
        ((RatingBar) assess.findViewById(R.id.ratingBar_assess)).setRating(4);
        // Setting 4 stars on the bar leaves the shown score of 4.7 unchanged; that score comes
        // with the courier's details.
        assertTrue(texts(assess.findViewById(R.id.ll_assessMsg)).containsAll(asList("王建军", "金牌配送员", "4.7")));

        // CALL_PHONE is granted so the call can go ahead; the dialog's right button then starts
        // ACTION_CALL with the courier's number as a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(assess.findViewById(R.id.iv_call));
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals(asList("王建军", "13957101001", "取消", "呼叫"), texts(call.getWindow().getDecorView()));
        click(call.findViewById(R.id.tv_right));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13957101001", dial.getAction() + " " + dial.getData());

        ViewGroup tags = (ViewGroup) assess.findViewById(R.id.flowLayout_assess);
        // Five tags are offered; tapping the first and third selects them.
        assertEquals(5, tags.getChildCount());
        click(tags.getChildAt(0));
        click(tags.getChildAt(2));
        ((EditText) assess.findViewById(R.id.edittext_assess)).setText("准时送到");
        click(assess.findViewById(R.id.tv_sure));
        waitUntil(assess::isFinishing);
        synchronized (store) {
            JsonObject saved = null;
            for (JsonElement e : store.data("orders").getAsJsonObject("shops").getAsJsonObject("100101").getAsJsonArray("orders")) {
                if ("YH2612170005".equals(Store.str(e.getAsJsonObject(), "sheetNo"))) {
                    saved = e.getAsJsonObject().getAsJsonObject("evaluation");
                }
            }
            // The saved evaluation holds the stars as 4.0 and the texts of tags 0 and 2 followed
            // by the typed text, joined by commas.
            assertEquals("{\"starNum\":4.0,\"evaluationLanguage\":\"送货准时,货品完好,准时送到\"}", String.valueOf(saved));
        }
    }

    @Test
    public void callingAndRatingBeforeTheFormHasComeUseTheCourierTheScreenWasOpenedFor() {
        Store store = Screens.server().store;
        JsonObject order = null;
        // The order object is looked up once and kept, so the assertion and the cleanup both read
        // the same JsonObject that the app's save changes.
        for (JsonElement e : store.data("orders").getAsJsonObject("shops").getAsJsonObject("100101").getAsJsonArray("orders")) {
            if ("YH2612170004".equals(Store.str(e.getAsJsonObject(), "sheetNo"))) {
                order = e.getAsJsonObject();
            }
        }
        Act_Assess assess;
        synchronized (store) { // the form's reply waits until both taps are done
            assess = start(Act_Assess.class, "sheetNo", "YH2612170004", "routeSendMan", "PS01");
            click(assess.findViewById(R.id.iv_call));
            // Tapping call before any reply produces the toast asserted here instead of a call
            // dialog.
            assertEquals("该配送员没有联系方式", ShadowToast.getTextOfLatestToast());
            ((RatingBar) assess.findViewById(R.id.ratingBar_assess)).setRating(3);
            click(assess.findViewById(R.id.tv_sure));
        }
        try {
            waitUntil(assess::isFinishing);
            synchronized (store) {
                // Only the 3 stars are saved, with an empty text, since no tag or words were
                // given.
                assertEquals("{\"starNum\":3.0,\"evaluationLanguage\":\"\"}", String.valueOf(order.get("evaluation")));
            }
        } finally {
            synchronized (store) {
                // When a rating was saved, the evaluation is removed, and the last entry of the
                // first courier's stars array is dropped along with it.
                if (order.remove("evaluation") != null) {
                    JsonArray stars = store.data("orders").getAsJsonArray("couriers").get(0).getAsJsonObject().getAsJsonArray("stars");
                    stars.remove(stars.size() - 1);
                }
            }
        }
    }
}
