/*
 * Tests paying for an order that is already placed, on the order-placed screen and on each pay
 * route it can start. Before each test, logIn starts the local shop server, logs in through the
 * real login screen and follows it to the main screen. placeOrder then writes an unpaid order for
 * the logged-in branch straight into the server's store. placed builds the bundle that settlement
 * hands on, and the tests start screens with it. The tests read results in three ways: from the
 * screens' text views and toasts, from the order's detail screen (shownPayState), and from the
 * activities each screen starts. The tests share one server and one application, so every queued
 * started-activity intent is either consumed or asserted on.
 */
package com.bradavia.jpys.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.orderdetail.Act_OrderDetail;
import com.bradavia.jpys.ui.orderok.Act_OrderOk;
import com.bradavia.jpys.ui.yeepay.Act_YeePay;
import com.bradavia.jpys.wxapi.WXEntryActivity;
import com.bradavia.jpys.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.OrderApi;
import stubserver.ShopServer;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.follow;
import static com.bradavia.jpys.Screens.texts;
import static com.bradavia.jpys.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a placed order: the order-placed screen, the web pay page, UnionPay/chinaums and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    /**
     * Counter appended to every sheet number, so that two orders placed in the same millisecond
     * still differ; it is static, so it keeps counting across the tests of one run.
     */
    private static int orders;

    @Before
    public void logIn() {
        Screens.server();
        // setup() runs the whole create-start-resume sequence, so the login screen's views exist
        // before its fields are filled in.
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText("13857100003");
        ((EditText) login.findViewById(R.id.et_pass)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // The login answers asynchronously; only once the screen finishes has it queued the start
        // of the main screen, which follow then takes.
        waitUntil(login::isFinishing);
        follow(MainAct.class);
    }

    /** An unpaid order of the logged-in shop, as settlement leaves it in the server stand-in. */
    private static String placeOrder(double realPayAmt, double czPayAmt) {
        // The millisecond clock mod 10^8 keeps eight digits at most, and the counter is
        // concatenated after them as text; for example, clock 1715000123456 with orders 3 gives
        // "YH1234563".
        String sheetNo = "YH" + System.currentTimeMillis() % 100000000 + (orders++);
        // Gson reads this lenient JSON, with unquoted keys and single quotes, into a tree; the
        // three per-call properties are added afterwards.
        JsonObject o = new Gson().fromJson("{supplyFlag:'1',approveFlag:'0',replenishFlag:'0',acctFlag:'0',"
                + "stockType:'0',sheetQty:2,createDate:'2024-05-06 10:20:30',orderGoods:[]}", JsonObject.class);
        o.addProperty("sheetNo", sheetNo);
        o.addProperty("realPayAmt", realPayAmt);
        o.addProperty("czPayAmt", czPayAmt);
        // Holds the store's monitor while the order goes in, so the add does not interleave with
        // other code that locks the same store object.
        synchronized (Screens.server().store) {
            OrderApi.addOrder(Screens.server().store, Constant.getAdmin().getBranchNo(), o);
        }
        return sheetNo;
    }

    /** What settlement hands on (the bundle of Act_Pay.toOrderOK). */
    private static Intent placed(Class<?> screen, String sheetNo, double realPayAmt, int payWay) {
        Bundle bundle = new Bundle();
        bundle.putString("sheetNo", sheetNo);
        bundle.putDouble("realPayAmt", realPayAmt);
        bundle.putDouble("poundage", 0);
        bundle.putInt("payWay", payWay);
        bundle.putString("body", "农夫山泉 550ml");
        // The screen reads all of its values from the "bundle" extra rather than from top-level
        // extras.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bundle", bundle);
    }

    private static ActivityController<Act_OrderOk> orderOk(String sheetNo, double realPayAmt, int payWay) {
        return Robolectric.buildActivity(Act_OrderOk.class, placed(Act_OrderOk.class, sheetNo, realPayAmt, payWay)).setup();
    }

    private static String payState(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_payState)).getText().toString();
    }

    /** The order's pay state as its detail screen shows it. */
    private static String shownPayState(Activity screen) {
        // Opens the order's detail screen from the order-placed screen, then waits until that
        // screen has filled in the pay state it loads.
        click(screen.findViewById(R.id.btn_checkMaster));
        Act_OrderDetail detail = follow(Act_OrderDetail.class);
        TextView state = (TextView) detail.findViewById(R.id.tv_payState);
        waitUntil(() -> state.getText().length() > 0);
        return state.getText().toString();
    }

    private static String http(String url, String form) throws Exception {
        // Without a form this is a plain GET; a non-null form switches the connection to output,
        // which makes it a POST with the UTF-8 bytes as its body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body a single token; an empty body makes next()
            // throw instead of returning "".
            return s.useDelimiter("\\A").next();
        }
    }

    /** What WeChat sends back to the app, through the SDK's own channel. */
    private static Intent fromWechat(String entryClass, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle; MMessageActV2 then starts the entry
        // class inside this app's own package with that bundle.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entryClass;
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Takes, and so removes, the intent that send queued; the caller starts or delivers it
        // itself.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void orderPlacedScreenShowsTheOrderAndGoesHomeOrToTheOrder() {
        String sheetNo = placeOrder(128.5, 0);
        Act_OrderOk ok = orderOk(sheetNo, 128.5, 5).get();
        assertTrue(texts(ok.getWindow().getDecorView()).containsAll(
                Arrays.asList("下单", sheetNo, "¥128.5", "货到付款", "返回首页", "查看订单")));

        // The home tab is selected first, so the colour check that follows has a known state to
        // compare against after the screen sends the person home.
        MainAct.instance.setTabSelection(0);
        click(ok.findViewById(R.id.btn_toHome));
        assertEquals(MainAct.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ok.getResources().getColor(R.color.themeCorlor),
                ((TextView) MainAct.instance.findViewById(R.id.tv_tabHome)).getCurrentTextColor());

        assertEquals("未支付", shownPayState(ok));
    }

    @Test
    public void webPayPageMarksTheOrderPaidAndItCannotBePaidTwice() throws Exception {
        // 216 due, 150 of it paid from the balance: 66 is left to pay online
        String sheetNo = placeOrder(216, 150);
        ActivityController<Act_OrderOk> ok = orderOk(sheetNo, 66, 4);
        // The pay page is started after the screen's own request completes; peeking does not
        // consume the intent, which follow then takes.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Act_YeePay page = follow(Act_YeePay.class);
        assertEquals("快捷支付", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.wv_pay)).getLastLoadedUrl();
        // The amount due, 66, reaches the address formatted to two decimals.
        assertTrue(url, url.contains("sheetNo=" + sheetNo) && url.contains("amt=66.00"));

        // the person taps 确认支付: the page posts its form with the pay number of its address
        String html = http(url, null);
        // Takes the form's relative action from the page's HTML; it is joined below to the
        // server's host and port.
        Matcher action = Pattern.compile("<form[^>]*method=\"post\" action=\"([^\"]+)\"").matcher(html);
        assertTrue(action.find() && html.contains("name=\"payNo\""));
        // The pay number comes from the page's address, not from the HTML.
        Matcher payNo = Pattern.compile("payNo=(\\d+)").matcher(url);
        assertTrue(payNo.find());
        String reply = http("http://127.0.0.1:" + ShopServer.PORT + action.group(1), "payNo=" + payNo.group(1));
        assertTrue(reply, reply.contains("\"code\":0"));

        page.finish();
        // Cycling the lifecycle makes the screen come back to the front, as it does after the pay
        // page closes.
        ok.pause().stop().restart().start().resume();
        assertEquals("已支付", shownPayState(ok.get()));

        // a paid order gets no second pay page
        Act_OrderOk again = orderOk(sheetNo, 66, 7).get();
        waitUntil(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_checkMaster).getVisibility());
        // The pay page's start was consumed by follow above, so any further queued start would
        // fail this check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unionPayAndChinaumsAnswerUnpaidAndTheOrderStaysUnpaid() {
        String sheetNo = placeOrder(30, 0);
        ActivityController<Act_OrderOk> usf = orderOk(sheetNo, 30, 10);
        // the login's start of the main screen is on that list too: wait for the pay app's start
        waitUntil(() -> PayActivity.class.getName().equals(
                shadowOf(usf.get()).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // This time the start is consumed, so it cannot be confused with a later one.
        Intent pay = shadowOf(usf.get()).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The transaction number is expected as exactly 21 digits.
        assertTrue(pay.getStringExtra(PayActivity.EXTRA_TN).matches("\\d{21}"));
        // Coming back without a result from the pay app leaves the screen in its in-progress
        // state.
        usf.pause().stop().restart().start().resume();
        waitUntil(() -> payState(usf.get()).length() > 0);
        assertEquals("支付中（详情请查看订单）", payState(usf.get()));

        Act_OrderOk ums = orderOk(sheetNo, 30, 12).get();
        waitUntil(() -> payState(ums).length() > 0);
        assertEquals("用户取消支付", payState(ums));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("用户取消支付"));
        // The payment never completed on either route, so the server still has the order unpaid.
        assertEquals("未支付", shownPayState(ums));

        // 手机Pay cannot be chosen here, so no pay app is started for it
        Act_OrderOk se = orderOk(sheetNo, 30, 14).get();
        waitUntil(() -> "手机Pay不可选".equals(ShadowToast.getTextOfLatestToast()));
        // Drains every start-for-result that this screen queued and requires that none of them is
        // the pay app.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(se).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        }
    }

    @Test
    public void wechatAndAlipayAppsAreMissingHereAndWechatShowsTheResultItIsHanded() {
        String sheetNo = placeOrder(45.8, 0);
        // The WeChat pay entry screen is started directly with the settlement bundle, as the
        // order-placed screen would be for this route.
        ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class,
                placed(WXPayEntryActivity.class, sheetNo, 45.8, 2)).setup();
        waitUntil(() -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, wx.get().findViewById(R.id.btn_toHome).getVisibility());

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // newIntent hands the SDK's intent to the existing screen, not a new one, so the cancel
        // code reaches the screen already showing this order.
        wx.newIntent(fromWechat(WXPayEntryActivity.class.getName(), resp));
        assertEquals("已取消支付", payState(wx.get()));
        assertEquals("未支付", shownPayState(wx.get()));

        orderOk(sheetNo, 45.8, 3);
        waitUntil(() -> "没有安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void miniProgramPayResultComesBackToWXEntryActivity() {
        String sheetNo = placeOrder(12, 0);
        Act_OrderOk ok = orderOk(sheetNo, 12, 2).get();
        // Opening this route stores the sheet number in shared state; the intent returning from
        // WeChat below carries only the response, yet the entry screen then shows this sheet
        // number.
        assertEquals(sheetNo, Constant.sheetNo);
        waitUntil(() -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));

        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "2";
        Intent back = fromWechat(WXEntryActivity.class.getName(), resp);
        // A dialog shows the result first, and the entry screen's pay state is filled in
        // asynchronously afterwards.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, back).setup().get();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("取消支付"));
        waitUntil(() -> "未支付".equals(payState(entry)));
        assertTrue(texts(entry.getWindow().getDecorView()).contains(sheetNo));
    }
}
