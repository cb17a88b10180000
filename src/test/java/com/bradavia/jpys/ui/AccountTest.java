/*
 * Drives the account tab and the screens it opens under Robolectric, against the local server that
 * Screens starts. Each test logs in through open, taps views with click, and turns each intent the
 * app starts into a live activity with follow or Robolectric.buildActivity. Lists are read by
 * binding every adapter position through rows, and replies are awaited with waitUntil because they
 * arrive on other threads. Tests that change the server's Store data do it inside
 * synchronized(store) and undo it in finally, so the next test reads the same data.
 */
package com.bradavia.jpys.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.bean.UserMsg;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.balance.Act_Balance;
import com.bradavia.jpys.ui.batch.Act_Batch;
import com.bradavia.jpys.ui.bill.BillActivity;
import com.bradavia.jpys.ui.billdetail.BillDetailActivity;
import com.bradavia.jpys.ui.coupon.Act_Coupon;
import com.bradavia.jpys.ui.display.Act_Display;
import com.bradavia.jpys.ui.exchange.Act_Exchange;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.integral.Act_Integral;
import com.bradavia.jpys.ui.invoice.Act_Invoice;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.order.Act_Order;
import com.bradavia.jpys.utils.text.SharedUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.follow;
import static com.bradavia.jpys.Screens.texts;
import static com.bradavia.jpys.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account tab (我的) and the account screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The main screen of the current test, set by open, which every test calls first.
     */
    private MainAct main;

    @Before
    public void setUp() {
        Screens.server();
        // The cart map is static, so clearing it makes the cart counts asserted below start from
        // an empty cart.
        Constant.getCartGoodsesMap().clear();
    }

    /** Logs in, opens the account tab and waits until its figures have come. */
    private void open(String user, String pass) {
        main = Screens.login(user, pass);
        // click runs the main looper after the tap, so the tab switch has taken effect before the
        // wait starts.
        click(main.findViewById(R.id.tv_tabMine));
        // Both sections show only once their replies are bound, so this waits for the tab's data
        // and not just for the tab itself.
        waitUntil(() -> shown(R.id.ll_curMonthMoney) && shown(R.id.ll_recommend));
    }

    private boolean shown(int id) {
        View v = main.findViewById(id);
        // isShown is false when the view or any ancestor is hidden, and a missing id counts as not
        // shown.
        return v != null && v.isShown();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each row of a list as the app binds it. */
    private static List<View> rows(RecyclerView list) {
        // Creates and binds a new holder for each position instead of reading attached children,
        // so rows the RecyclerView has not laid out are included and the click listeners set while
        // binding work on them. The views reflect the data at the time of the call; call again to
        // see later data.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    private static RecyclerView list(android.app.Activity screen, int id) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // Returns once the adapter has at least one row; a list that stays empty fails after
        // waitUntil's 60-second limit.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(text(row, id));
        }
        return out;
    }

    private static Intent started() {
        // Each call takes the next intent from the application's queue of started activities, so a
        // second call returns a later one, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first order of the shop 100101 (unpaid in orders.json). */
    private static JsonObject firstOrder() {
        // Returns the live object held in the server's data, so changes made through it show in
        // the server's next reply.
        return Screens.server().store.data("orders").getAsJsonObject("shops").getAsJsonObject("100101")
                .getAsJsonArray("orders").get(0).getAsJsonObject();
    }

    /** The coupons shops received (CouponApi keeps them by username). */
    @SuppressWarnings("unchecked")
    private static Map<String, List<JsonObject>> received() throws Exception {
        // Reads a static field by reflection, hence get(null); the map is the one the server
        // itself uses, so changes to it affect later replies.
        Field f = Class.forName("stubserver.CouponApi").getDeclaredField("received");
        f.setAccessible(true);
        return (Map<String, List<JsonObject>>) f.get(null);
    }

    @Test
    public void tabShowsTheShopItsFiguresAndRecommendedGoodsThatGoInTheCart() {
        open("13857100001", "123456");
        // The parent's shown texts in order: shop name, number line, address.
        assertEquals(asList("惠民便利店（文三路店）", "编号：100101", "浙江省杭州市西湖区文三路128号"),
                texts((View) main.findViewById(R.id.tv_branchName).getParent()));
        assertEquals("2.0.0", text(R.id.tv_version));
        assertEquals("业务员：陈晓峰", text(R.id.tv_salesmanName));
        // The unpaid count and the awaiting-receipt count.
        assertEquals(asList("1", "3"), asList(text(R.id.tv_dfk), text(R.id.tv_dsh)));
        assertEquals(asList("3560.4", "428.0", "52.0"), asList(text(R.id.tv_dhMoney), text(R.id.tv_ztMoney), text(R.id.tv_thMoney)));

        // paying an order elsewhere and closing the order list refreshes the counts
        click(main.findViewById(R.id.fl_dfk));
        // The unpaid order list is started with a bundle whose supplyFlag is "1".
        Intent unpaid = started();
        assertEquals("1", unpaid.getBundleExtra("bundle").getString("supplyFlag"));
        // Built from that intent directly so the screen can be destroyed below.
        ActivityController<Act_Order> list = Robolectric.buildActivity(Act_Order.class, unpaid).setup();
        Store store = Screens.server().store;
        synchronized (store) {
            // Marks the first order paid; the lock matters because the server reads this data on
            // another thread.
            firstOrder().addProperty("acctFlag", "1");
        }
        try {
            // Destroying the order list is what makes the tab reload: the paid order leaves the
            // unpaid count of 1, so that badge hides, and the other count goes from 3 to 4.
            list.destroy();
            waitUntil(() -> !shown(R.id.tv_dfk) && "4".equals(text(R.id.tv_dsh)));
        } finally {
            synchronized (store) {
                // Put back to unpaid even when the wait fails, so other tests read the original
                // order.
                firstOrder().addProperty("acctFlag", "0");
            }
        }

        // 23 published goods (a multi-size one by its 3 sizes): a page of 20, the rest when the list is scrolled to its end
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rcy_main);
        // A header row, the first page of 20 goods and one trailing row.
        assertEquals(1 + 20 + 1, grid.getAdapter().getItemCount());
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // A small scroll after jumping to the last row gives the list a real movement to react to,
        // and the next page is loaded from that.
        grid.smoothScrollBy(0, 50);
        // The remaining 3 goods plus one more trailing row: 1 + 23 + 1 + 1 = 26.
        waitUntil(() -> grid.getAdapter().getItemCount() == 1 + 23 + 1 + 1);
        List<View> cards = rows(grid);
        View card = cards.get(1);
        assertEquals("农夫山泉饮用天然水", text(card, R.id.tv_goodsName));
        // Index 24 is the first row after the header and the 23 goods.
        cards.get(24).performClick(); // the filler after the last page
        assertNull(started());
        card.performClick();
        // Tapping a goods card opens the goods detail screen.
        assertEquals(Act_GoodsDetailNew.class.getName(), started().getComponent().getClassName());
        // The cart icon adds one unit without opening a screen; both the badge and the cart map
        // then show quantity 1.
        click(card.findViewById(R.id.iv_cart));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_cartCount)).getText().toString());
        assertEquals(1.0, Constant.getCartGoodsesMap().get("1001").get(0).getRealQty(), 0);
    }

    @Test
    public void theFourRowsWithoutAListenerOpenWhatTheOtherAccountFragmentOpens() {
        open("13857100001", "123456");
        // This row opens the display screen with type "0".
        click(main.findViewById(R.id.ll_display));
        Intent area = started();
        assertEquals("0", area.getBundleExtra("bundle").getString("type"));
        Act_Display display = Robolectric.buildActivity(Act_Display.class, area).setup().get();
        // Three display rows, two of them for the same goods.
        assertEquals(asList("农夫山泉饮用天然水", "怡宝纯净水", "农夫山泉饮用天然水"),
                column(list(display, R.id.rcv_display), R.id.tv_goodsName));

        click(main.findViewById(R.id.ll_serviceTel));
        // The service-number dialog shows its label, the number and two buttons.
        assertEquals(asList("服务电话：", "0571-88231001", "取消", "呼叫"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        click(main.findViewById(R.id.iv_mainShop));
        // The shop switcher is a popup window; Robolectric's latest popup is the one just shown.
        PopupWindow shops = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shops.isShowing());
        // Its first row shows the logged-in account and its shop name.
        assertEquals(asList("13857100001", "惠民便利店（文三路店）"),
                texts(rows((RecyclerView) shops.getContentView().findViewById(R.id.rcy_user)).get(0)));
    }

    @Test
    public void balanceShowsBothFlowsAndTheBillsWithTheirLines() {
        open("13857100001", "123456");
        click(main.findViewById(R.id.tv_balance));
        // follow finds the started Act_Balance intent and builds the activity from it.
        Act_Balance balance = follow(Act_Balance.class);
        RecyclerView stored = list(balance, R.id.rcv_balanceDetail);
        // The figures area reads balance, credit limit, available funds and rebate; 6200.0 is
        // 1200.0 plus 5000.0.
        waitUntil(() -> asList("1200.0", "账户余额", "5000.0", "授信额度", "6200.0", "可用资金", "35.5", "返利")
                .equals(texts(balance.findViewById(R.id.ll_showMoney))));
        // Stored-value flow amounts carry their sign.
        assertEquals(asList("+2000.0", "-550.0", "-384.0", "+134.0"), column(stored, R.id.tv_busiamt));
        assertEquals("2026-12-01 09:30:12", column(stored, R.id.tv_createDate).get(0));

        // the credit flow comes when its tab is chosen
        click(balance.findViewById(R.id.ll_creditDetail));
        // Waits for the credit rows, which load only after the tab tap.
        RecyclerView credit = list(balance, R.id.rcv_creditDetail);
        assertTrue(credit.isShown());
        assertEquals(asList("-500.0", "+300.0"), column(credit, R.id.tv_busiamt));

        click(balance.findViewById(R.id.ll_topRight));
        // The bill list opens from the balance screen's top-right button.
        BillActivity bills = follow(BillActivity.class);
        RecyclerView sheets = list(bills, R.id.rcv_bill);
        assertEquals(asList("PS2612150002", "TH2612110001", "PS2612080001"), column(sheets, R.id.tv_sheetNo));
        // The first bill opens its detail screen.
        rows(sheets).get(0).performClick();
        BillDetailActivity detail = follow(BillDetailActivity.class);
        RecyclerView lines = list(detail, R.id.rcy_billDetail);
        View head = detail.findViewById(R.id.rl_bill);
        // The header shows state, sheet number, total, time and receipt state; its total matches
        // the first line below, 8 × 48.0 = 384.0.
        assertEquals(asList("未付款", "PS2612150002", "￥384.0", "2026-12-15 17:05", "已回单(欠款)"), texts(head));
        // The arrears row is shown for this unpaid bill.
        assertTrue(detail.findViewById(R.id.ll_arrears).isShown());
        assertEquals(asList("青岛啤酒经典", "规格：500ml*12", "价格：¥48.0/箱", "数量：", "8.0", "小计：384.0"), texts(rows(lines).get(0)));
    }

    @Test
    public void pointsShowTheTotalAndTheHistoryNewestFirst() {
        open("13857100001", "123456");
        click(main.findViewById(R.id.ll_integral));
        Act_Integral points = follow(Act_Integral.class);
        RecyclerView history = list(points, R.id.rcv_integralDetail);
        // tv_integral is used in the header and in every row, so the total is read from within
        // ll_integralTop.
        assertEquals("我的积分：1260", text(points.findViewById(R.id.ll_integralTop), R.id.tv_integral));
        // Newest first: the exchange debit, then the two order credits.
        assertEquals(asList("积分兑换商品", "订单YH2612100006获得积分", "订单YH2611200008获得积分"), column(history, R.id.tv_content));
        assertEquals(asList("-200", "+62", "+38"), column(history, R.id.tv_integral));
    }

    @Test
    public void pointsHistoryThatComesOnRetryIsShownWhateverItsDates() {
        // This account's shop has no point history, so the screen first shows its retry view.
        open("13857100002", "888888");
        click(main.findViewById(R.id.ll_integral));
        Act_Integral points = follow(Act_Integral.class);
        waitUntil(() -> points.findViewById(R.id.tv_retry) != null && points.findViewById(R.id.tv_retry).isShown());
        Store store = Screens.server().store;
        JsonArray flow = store.data("account").getAsJsonObject("shops").getAsJsonObject("100102").getAsJsonArray("pointFlow");
        synchronized (store) {
            // Three entries: a date with a time down to seconds, a date only, and no date at all.
            flow.addAll(new Gson().fromJson("[{operDes:'签到',operDate:'2026-12-08 09:15:00',accNum:5},"
                    + "{operDes:'签到',operDate:'2026-12-08',accNum:5},{operDes:'签到',accNum:5}]", JsonArray.class));
        }
        try {
            // The retry requests the history again, which now holds the three entries.
            click(points.findViewById(R.id.tv_retry));
            RecyclerView history = list(points, R.id.rcv_integralDetail);
            assertTrue(history.isShown());
            // A missing date shows as empty, a time loses its seconds and a date-only value is
            // shown as it is.
            assertEquals(asList("", "2026-12-08 09:15", "2026-12-08"), column(history, R.id.tv_date));
        } finally {
            synchronized (store) {
                // Removed from the highest index down so each removal leaves the lower indexes in
                // place; the entries sit at 0 to 2 because this shop's history was empty.
                flow.remove(2);
                flow.remove(1);
                flow.remove(0);
            }
        }
    }

    @Test
    public void storedValueFlowComingWhileTheEmptyCreditTabIsChosenKeepsItsNoDataView() {
        open("13857100002", "888888");
        click(main.findViewById(R.id.tv_balance));
        Act_Balance balance = follow(Act_Balance.class);
        // the no-data view, the figures, and no loading box: both first replies have come
        waitUntil(() -> balance.findViewById(R.id.tv_retry) != null && balance.findViewById(R.id.tv_retry).isShown()
                && ((TextView) balance.findViewById(R.id.tv_availableMoney)).length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // Kept so the credit tab's no-data view can be checked after the late reply.
        View retry = balance.findViewById(R.id.tv_retry);
        // The credit tab loads its flow, which is empty for this shop; the wait lets that request
        // finish.
        click(balance.findViewById(R.id.ll_creditDetail));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Store store = Screens.server().store;
        JsonArray flow = store.data("account").getAsJsonObject("shops").getAsJsonObject("100102").getAsJsonArray("accountFlow");
        synchronized (store) {
            // One stored-value entry is added so the next reply has a row to show.
            flow.add(new Gson().fromJson("{sheetNo:'CZ2612200001',memo:'储值充值',busiAmt:100,busiFrozenAmt:0}", JsonObject.class));
        }
        try {
            // the stored-value flow's reply comes after the credit tab was chosen
            balance.presenter.getAccountFlow(false);
            RecyclerView stored = list(balance, R.id.rcv_balanceDetail);
            // The credit tab's no-data view is still shown, so the late stored-value reply did not
            // hide it.
            assertTrue(retry.isShown());
            click(balance.findViewById(R.id.ll_balanceDetail));
            // Back on the stored-value tab, the list filled by that reply is shown.
            assertTrue(stored.isShown());
            assertEquals(asList("储值充值", "CZ2612200001", "+100.0"), texts(rows(stored).get(0)));
        } finally {
            synchronized (store) {
                // Index 0 is the added entry, as this shop's flow is otherwise empty.
                flow.remove(0);
            }
        }
    }

    @Test
    public void exchangeCouponsPutTheirGoodsInTheCart() {
        open("13857100002", "888888");
        // The exchange coupon count on the tab.
        assertEquals("7", text(R.id.tv_exchange));
        click(main.findViewById(R.id.ll_exchange));
        Act_Exchange exchange = follow(Act_Exchange.class);
        RecyclerView coupons = list(exchange, R.id.rcv_exchange);
        // the expired coupon is not offered
        assertEquals(asList("3张", "4张"), column(coupons, R.id.tv_count));
        // The second coupon row opens a dialog once its goods reply has come.
        rows(coupons).get(1).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rcv_exchangeGoods) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView goods = (RecyclerView) dialog.findViewById(R.id.rcv_exchangeGoods);
        assertEquals("农夫山泉饮用天然水（多规格）", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The dialog lists a multi-size goods by its three sizes.
        assertEquals(asList("0101003-1", "0101003-2", "0101003-3"), column(goods, R.id.tv_itemNo));
        View first = rows(goods).get(0);
        // Adding the first size relabels its button and puts that size into the cart map.
        click(first.findViewById(R.id.tv_addCart));
        assertEquals("已加入购物车", text(first, R.id.tv_addCart));
        assertEquals("0101003-1", Constant.getCartGoodsesMap().get("1001").get(0).getItemNo());
    }

    @Test
    public void aReceivedBatchLeavesTheBatchListAndJoinsTheCoupons() throws Exception {
        open("13857100003", "654321");
        // Copies this account's received coupons now so finally can put back exactly this list;
        // getOrDefault gives an empty list when none were received.
        List<JsonObject> before = new ArrayList<>(received().getOrDefault("13857100003", new ArrayList<JsonObject>()));
        try {
            click(main.findViewById(R.id.tv_batch));
            Act_Batch batch = follow(Act_Batch.class);
            RecyclerView batches = list(batch, R.id.rcv_batch);
            List<String> names = column(batches, R.id.tv_couponName);
            // The row is picked by name, so the order of the batches does not matter.
            rows(batches).get(names.indexOf("满件立减券")).performClick();
            // column binds the rows again on each check, so it sees the list after the reply.
            waitUntil(() -> !column(batches, R.id.tv_couponName).contains("满件立减券"));
            // The success message is a custom toast, read from its tv_toast view as
            // ToastUtils.showSelfToast builds it.
            assertEquals("优惠券领取成功", text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));

            click(main.findViewById(R.id.ll_coupon));
            Act_Coupon coupon = follow(Act_Coupon.class);
            // The received batch now appears among the coupons, shown by its usage condition.
            assertTrue(column(list(coupon, R.id.rcv_coupon), R.id.tv_limitAmt).contains("满20件可用"));
        } finally {
            synchronized (Screens.server().store) {
                // Restores the copied list under the server's lock.
                received().put("13857100003", before);
            }
        }
    }

    @Test
    public void invoiceHeadIsAddedThenEditedFromTheTab() {
        open("13857100003", "654321");
        JsonObject shops = Screens.server().store.data("settle").getAsJsonObject("shops");
        try {
            click(main.findViewById(R.id.tv_invoice));
            Intent edit = started();
            // The invoice editor is started with useType 1.
            assertEquals(1, edit.getIntExtra("useType", 0));
            Act_Invoice invoice = Robolectric.buildActivity(Act_Invoice.class, edit).setup().get();
            // In this mode the title reads as editing and the invoice type row is hidden.
            assertEquals("编辑发票信息", invoice.getTitle().toString());
            assertFalse(invoice.findViewById(R.id.ll_invoiceType).isShown());
            ((EditText) invoice.findViewById(R.id.et_invoiceName)).setText("万家福副食店");
            click(invoice.findViewById(R.id.tv_saveInvoice));
            // Saving finishes the editor once the server has replied.
            waitUntil(invoice::isFinishing);

            // opened again it shows the head, and saving changes it
            click(main.findViewById(R.id.tv_invoice));
            Act_Invoice again = Robolectric.buildActivity(Act_Invoice.class, started()).setup().get();
            EditText name = (EditText) again.findViewById(R.id.et_invoiceName);
            // Opened again, the editor loads the saved head from the server; the wait covers that
            // reply.
            waitUntil(() -> "万家福副食店".equals(name.getText().toString()));
            ((EditText) again.findViewById(R.id.et_invoiceNumber)).setText("92330105MA28F0G1H2");
            click(again.findViewById(R.id.tv_saveInvoice));
            waitUntil(again::isFinishing);
            // The server's data for shop 100201 now holds the new tax number.
            assertEquals("92330105MA28F0G1H2", Store.str(shops.getAsJsonObject("100201").getAsJsonObject("invoice"), "taxNumber"));
        } finally {
            synchronized (Screens.server().store) {
                // Removing the head leaves that shop without one, as it was before the test.
                shops.getAsJsonObject("100201").remove("invoice");
            }
        }
    }

    @Test
    public void callingTheSalesmanDialsHisNumberAndAdviceGoesToQq() {
        open("13857100001", "123456");
        click(main.findViewById(R.id.tv_callPhone));
        Dialog call = ShadowDialog.getLatestDialog();
        // The call dialog shows the salesman line, a number and two buttons.
        assertEquals(asList("业务员：陈晓峰", "13957108866", "取消", "呼叫"), texts(call.getWindow().getDecorView()));
        // Granted before the tap, so the app places the call instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(call.findViewById(R.id.tv_right));
        Intent dial = started();
        // Action and data are checked together in one string.
        assertEquals(Intent.ACTION_CALL + " tel:13957108866", dial.getAction() + " " + dial.getData());

        // With no chat number set, the app shows only a toast.
        Constant.getCommonSetting().setQqExtend("");
        click(main.findViewById(R.id.ll_advice));
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
        Constant.getCommonSetting().setQqExtend("800012345");
        click(main.findViewById(R.id.ll_advice));
        // With a number set, the app starts an intent for the chat link.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1", started().getDataString());
        // From here on only intents that resolve to an installed activity start, so the same tap
        // fails and the app shows its dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main.findViewById(R.id.ll_advice));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您没有安装QQ，或QQ版本过低。"));
    }

    @Test
    public void logoutClearsTheCartAndGoesBackToALoginThatWaits() {
        open("13857100001", "123456");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rcy_main);
        // One goods goes into the cart so the logout can be seen to empty it.
        click(rows(grid).get(1).findViewById(R.id.iv_cart));
        click(main.findViewById(R.id.ll_exitLogin));
        // Confirms with the dialog's right button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        assertTrue(main.isFinishing());
        assertTrue(Constant.getCartGoodsesMap().isEmpty());
        // Automatic login is switched off, so the login screen should stay open.
        assertFalse(SharedUtil.instance().getBoolean("automaticLogin"));
        LoginAct login = follow(LoginAct.class);
        // Runs pending main-thread work, giving the login screen the chance to log in on its own
        // if it were going to.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
    }

    @Test
    public void switchingStoreLogsInWithTheChosenAccount() {
        open("13857100001", "123456");
        UserMsg other = new UserMsg();
        other.setUsername("13857100002");
        other.setPass("888888");
        other.setBranchName("好邻居超市（古墩路店）");
        // Saved so the popup lists a second account after the logged-in one.
        other.save();
        click(main.findViewById(R.id.iv_mainShop));
        PopupWindow shops = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView accounts = (RecyclerView) shops.getContentView().findViewById(R.id.rcy_user);
        assertEquals(asList("13857100001", "13857100002"), column(accounts, R.id.tv_username));
        // The tap writes this account and automatic login into SharedUtil (see
        // UserChangePopupWindow), closes the popup and, through the main screen's listener,
        // finishes the main screen.
        click(rows(accounts).get(1));
        assertFalse(shops.isShowing());
        assertTrue(main.isFinishing());
        LoginAct login = follow(LoginAct.class);
        // The new login screen logs in by itself with the stored account; branch 100102 confirms
        // which account it used.
        waitUntil(login::isFinishing);
        assertEquals("100102", Constant.getAdmin().getBranchNo());
    }

    @Test
    public void aShopWithNoAccountDataSeesTheNoDataViews() {
        open("13857100002", "888888");
        // The salesman section is hidden for this shop.
        assertFalse(shown(R.id.ll_salesman));
        click(main.findViewById(R.id.tv_balance));
        Act_Balance balance = follow(Act_Balance.class);
        waitUntil(() -> balance.findViewById(R.id.tv_retry) != null && balance.findViewById(R.id.tv_retry).isShown());
        click(balance.findViewById(R.id.ll_creditDetail));
        // The credit tab also shows its no-data view, with its list hidden.
        waitUntil(() -> !balance.findViewById(R.id.rcv_creditDetail).isShown() && balance.findViewById(R.id.tv_retry).isShown());
        // The main screen is still running, so its row can be tapped while the balance screen is
        // open.
        click(main.findViewById(R.id.ll_integral));
        Act_Integral points = follow(Act_Integral.class);
        waitUntil(() -> points.findViewById(R.id.tv_retry) != null && points.findViewById(R.id.tv_retry).isShown());
        // A shop without points shows a total of 0.
        assertEquals("我的积分：0", text(points.findViewById(R.id.ll_integralTop), R.id.tv_integral));
    }
}
