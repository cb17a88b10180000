/*
 * Drives the shop registration, SMS-code and password-change screens under Robolectric against the
 * server from Screens.server(), whose Store tells the tests which codes were sent, which
 * registrations arrived and which passwords changed. phoneWithCode walks guide, login and phone
 * screens until the code countdown starts, and registerScreen opens the form with the bundle the
 * phone check hands it. Each test types into views, clicks, and lets the main looper or the
 * server's replies catch up through waitUntil or idleFor before asserting on toasts, the latest
 * custom dialog's message and the Store. The Store and SharedUtil outlive a single test, so a test
 * that changes a password puts the Store back in a finally block.
 */
package com.bradavia.jpys.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.changepass.ChangePassAct;
import com.bradavia.jpys.ui.guide.Act_Guide;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.region.Act_Region;
import com.bradavia.jpys.ui.register.Act_Register;
import com.bradavia.jpys.ui.registerPhone.Act_RegisterPhone;
import com.bradavia.jpys.ui.useragreement.UserAgreementAct;
import com.bradavia.jpys.utils.text.SharedUtil;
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

import java.time.Duration;

import stubserver.Store;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.follow;
import static com.bradavia.jpys.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The Android application of this test run, used to start screens, grant permissions and read
     * the started-activity queue.
     */
    private Application app;
    /**
     * The server-side record shared by all tests; read for sent codes, registrations and
     * passwords.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Screens.server().store;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads any TextView subclass, EditText and CheckBox included; a missing id gives a
     * NullPointerException and a non-text view a ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly rather than through key events, so text watchers run but no keyboard
     * is involved.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The message of the latest Dialog_Custom ("" while none). */
    private static String dialogText() {
        // Yields "" both when no dialog exists yet and when the latest dialog has no tv_messageUp,
        // such as a plain loading box.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView up = d == null ? null : (TextView) d.findViewById(R.id.tv_messageUp);
        return up == null ? "" : up.getText().toString();
    }

    /**
     * Reaches the phone screen the way a user does, from the guide's skip link through login's
     * register link, then asks for a code for the given number.
     */
    private Act_RegisterPhone phoneWithCode(String phone) {
        Act_Guide guide = Robolectric.buildActivity(Act_Guide.class).setup().get();
        // Clicking tv_out_guide here leaves the guide, so the next started screen is LoginAct.
        guide.findViewById(R.id.tv_out_guide).performClick();
        click(follow(LoginAct.class).findViewById(R.id.tv_register));
        Act_RegisterPhone act = follow(Act_RegisterPhone.class);
        type(act, R.id.ed_phone, phone);
        click(act.findViewById(R.id.tv_getCode));
        // The button reading "60s" shows the request was accepted and the countdown began, so the
        // Store already holds the code for this number.
        waitUntil(() -> text(act, R.id.tv_getCode).equals("60s"));
        return act;
    }

    @Test
    public void smsCodeOpensTheFormWithThePhone() {
        // Types the exact code the Store issued for this number, so the check on the next click
        // passes.
        Act_RegisterPhone act = phoneWithCode("13900000301");
        type(act, R.id.ed_code, store.verifyCodes.get("13900000301"));
        click(act.findViewById(R.id.tv_next));
        // The phone screen closes itself once it hands over to the form.
        assertTrue(act.isFinishing());
        Act_Register register = follow(Act_Register.class);
        // The checked number is carried into the form's phone field.
        assertEquals("13900000301", text(register, R.id.et_tel));
        // The phone field cannot take focus, so the verified number cannot be edited there.
        assertFalse(register.findViewById(R.id.et_tel).isFocusable());
    }

    @Test
    public void wrongCodeIsRefusedAndACodeExpiresAfterFiveMinutes() {
        Act_RegisterPhone act = phoneWithCode("13900000302");
        String code = store.verifyCodes.get("13900000302");
        // Picks a code sure to differ from the issued one: if the Store sent "1000" it types
        // "1001", otherwise "1000".
        type(act, R.id.ed_code, code.equals("1000") ? "1001" : "1000");
        click(act.findViewById(R.id.tv_next));
        assertEquals("验证码输入错误！", ShadowToast.getTextOfLatestToast());
        // A refused code also empties the code field.
        assertEquals("", text(act, R.id.ed_code));

        // Runs 301 seconds of main-looper time, one second past five minutes, which both ends the
        // 60-second countdown and lets the code expire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        // With the countdown over, the button shows its idle label again.
        assertEquals("获取验证码", text(act, R.id.tv_getCode));
        type(act, R.id.ed_code, code);
        click(act.findViewById(R.id.tv_next));
        // The right code is now refused through a dialog rather than a toast, the field is cleared
        // and the screen stays open.
        assertEquals("验证码已失效，请重新获取验证码", dialogText());
        assertEquals("", text(act, R.id.ed_code));
        assertFalse(act.isFinishing());
    }

    /** The form as the phone check opens it. */
    private ActivityController<Act_Register> registerScreen(String phone) {
        // The form reads the number from a "phoneNum" string inside the "bundle" extra, which is
        // how the phone screen passes it.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phone);
        Intent intent = new Intent(app, Act_Register.class).putExtra("bundle", bundle);
        // setup() runs create, start and resume, so the form's first loads and location start
        // before this returns.
        return Robolectric.buildActivity(Act_Register.class, intent).setup();
    }

    @Test
    public void newStoreApplicationIsSent() {
        // Location, camera and storage are granted up front so neither locating nor taking the
        // photo stops at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With GPS reported on, the form skips its "must turn on GPS" dialog and starts locating
        // at once.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Act_Register register = registerScreen("13900000303").get();
        // The customer service number comes from the server, so its appearance shows the form's
        // first load has answered.
        waitUntil(() -> text(register, R.id.tv_customerPhone).equals("400-826-5566"));
        // Province, city and district and the street address are both filled from the located
        // address.
        assertEquals("浙江省杭州市西湖区", text(register, R.id.et_location));
        assertEquals("文三路199号", text(register, R.id.et_detailAdress));

        // the area picker lists the server's areas and hands back the chosen one
        waitUntil(() -> {
            // Clicking is repeated until a start is recorded, because the area field may not
            // respond before its data has loaded.
            click(register.findViewById(R.id.tv_branchArea));
            // peekNextStartedActivity leaves the intent in the queue, so it can be read here and
            // still be followed into the picker.
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Intent asked = shadowOf(app).peekNextStartedActivity();
        Act_Region region = follow(Act_Region.class);
        RecyclerView list = (RecyclerView) region.findViewById(R.id.rcy_region);
        // The picker fills from the server, so the wait is for exactly four rows to be laid out.
        waitUntil(() -> list.getChildCount() == 4);
        // The row at index 1 is the district expected back on the form below.
        click(list.getChildAt(1));
        assertTrue(region.isFinishing());
        // Robolectric does not carry a result between two separately built screens, so the
        // picker's result code and intent are passed back by hand.
        shadowOf(register).receiveResult(asked, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertEquals("拱墅区", text(register, R.id.tv_branchArea));

        // the shop photo from the camera
        click(register.findViewById(R.id.tv_phone));
        // The popup's first option, tv_one, takes the shop photo with the camera, as the checks
        // that follow show.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_one));
        ImageView photo = (ImageView) register.findViewById(R.id.iv_phone);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        // Once a photo is set, the add-photo label is hidden and the image takes its place.
        assertEquals(View.GONE, register.findViewById(R.id.tv_phone).getVisibility());

        click(register.findViewById(R.id.tv_userAgreement));
        // Tapping the agreement link also ticks the "have read" box, besides opening the agreement
        // screen.
        assertTrue(((CheckBox) register.findViewById(R.id.cb_read)).isChecked());
        assertEquals(UserAgreementAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        type(register, R.id.et_branchName, "便民小超市");
        type(register, R.id.et_name, "王五");
        // Remembering the count lets the new registration be read at index before, whatever
        // earlier tests left in the list.
        int before = store.registrations.size();
        click(register.findViewById(R.id.bt_register));
        // The success dialog appears only after the server replied, so by then the Store holds the
        // registration.
        waitUntil(() -> dialogText().startsWith("提交成功，请耐心等待审核"));
        JsonObject sent = store.registrations.get(before);
        StringBuilder got = new StringBuilder();
        // Fields are joined with a space each, so the expected string ends with one trailing
        // space; x and y are the located coordinates as sent.
        for (String key : new String[]{"branchClsno", "branchName", "bossName", "phone", "address", "location", "x", "y"}) {
            got.append(Store.str(sent, key)).append(' ');
        }
        assertEquals("02 便民小超市 王五 13900000303 浙江省杭州市西湖区 文三路199号 30.2799 120.1235 ", got.toString());
        // Confirming the success dialog closes the form.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        assertTrue(register.isFinishing());
    }

    @Test
    public void formStopsAtTheFirstEmptyFieldAndSendsNothingWithoutLocation() {
        // An empty number leaves the phone field empty so its own checks can be reached.
        Act_Register register = registerScreen("").get();
        // The three arrays run in parallel by index and follow the form's order of checks: each
        // submit should name the first empty field, which is then filled.
        int[] fields = {R.id.cb_read, R.id.et_branchName, R.id.et_location, R.id.et_detailAdress, R.id.tv_branchArea,
                R.id.et_name, R.id.et_tel};
        // A null fill means tick the agreement box instead of typing, and the last number has only
        // ten digits so it passes the empty check but not the format check.
        String[] fills = {null, "小店", "浙江省杭州市", "文一路1号", "西湖区", "张三", "1390000030"};
        String[] messages = {"请先阅读《用户协议》", "店铺名称不能为空", "省市区不能为空", "详细地址不能为空",
                "店铺区域不能为空", "店主姓名不能为空", "手机号码不能为空"};
        for (int i = 0; i < fields.length; i++) {
            click(register.findViewById(R.id.bt_register));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (fills[i] == null) {
                ((CheckBox) register.findViewById(fields[i])).setChecked(true);
            } else {
                type(register, fields[i], fills[i]);
            }
        }
        click(register.findViewById(R.id.bt_register));
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        // With every field valid, only location is missing, since this test grants no location
        // permission.
        type(register, R.id.et_tel, "13900000304");
        int before = store.registrations.size();
        click(register.findViewById(R.id.bt_register));
        assertEquals("获取定位信息有误，请手动开启定位权限后重新填写信息", dialogText());
        // Nothing reaches the server when location is missing.
        assertEquals(before, store.registrations.size());
    }

    @Test
    public void gpsTurnedOnInSettingsLocatesOnce() {
        // Permission is granted but both GPS and network providers are off, so the form asks for
        // GPS while being created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<Act_Register> screen = registerScreen("13900000305");
        assertEquals("注册必须开启GPS~", dialogText());
        // The dialog's right button leads to the system location settings screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Stopping the form, turning GPS on and restarting it models a trip to settings and back.
        screen.pause().stop();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screen.restart();
        // The settings screen returns no result, so a cancelled result with no data is what the
        // form gets.
        shadowOf(screen.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        screen.resume();
        // One second of looper time is enough for the first fix to fill the address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("文三路199号", text(screen.get(), R.id.et_detailAdress));
        // A typed address still standing three seconds later shows locating stopped after the
        // first fix rather than rewriting the field.
        type(screen.get(), R.id.et_detailAdress, "文三路201号");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("文三路201号", text(screen.get(), R.id.et_detailAdress));
        // a return from another screen locates again but keeps the typed address, and no client is left running
        screen.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("文三路201号", text(screen.get(), R.id.et_detailAdress));
        // An emptied field that stays empty shows the second locating also stopped, leaving no
        // client to refill it.
        type(screen.get(), R.id.et_detailAdress, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", text(screen.get(), R.id.et_detailAdress));
    }

    /**
     * Builds a fresh ChangePassAct, fills the old and two new password fields and submits; the
     * caller checks the outcome.
     */
    private ChangePassAct changePass(String old, String new1, String new2) {
        ChangePassAct act = Robolectric.buildActivity(ChangePassAct.class).setup().get();
        type(act, R.id.et_oldPassWord, old);
        type(act, R.id.et_passWord1, new1);
        type(act, R.id.et_passWord2, new2);
        click(act.findViewById(R.id.bt_sure));
        return act;
    }

    @Test
    public void passwordChangeNeedsTheNewPasswordAtTheNextLogin() {
        // Logs in through the real login screen so the saved credentials and session are those of
        // this user.
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        type(login, R.id.et_user, "13857100003");
        type(login, R.id.et_pass, "654321");
        click(login.findViewById(R.id.btn_login));
        waitUntil(login::isFinishing);
        try {
            ChangePassAct act = changePass("654321", "abc789", "abc789");
            waitUntil(() -> dialogText().equals("密码修改成功"));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
            assertTrue(act.isFinishing());
            // The new password replaces the saved one under the "pass" key.
            assertEquals("abc789", SharedUtil.instance().getString("pass"));
            // After a change the app sends the user back to login, which logs in again by itself
            // with the saved details.
            LoginAct again = follow(LoginAct.class);
            waitUntil(again::isFinishing);
            assertEquals("13857100003", Constant.getAdmin().getUsername());

            // Automatic login is turned off so the next login screen stays open and uses the
            // password typed into it.
            SharedUtil.instance().saveBoolean("automaticLogin", false);
            LoginAct old = Robolectric.buildActivity(LoginAct.class).setup().get();
            type(old, R.id.et_pass, "654321");
            click(old.findViewById(R.id.btn_login));
            // The old password is now refused by the server.
            waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Removed even if an assertion fails, so the change made here does not carry into
            // other tests that share the Store.
            store.passwords.remove("13857100003");
        }
    }

    @Test
    public void oldPasswordMustMatchAndNewOnesMustAgree() {
        // The old password is checked against this saved value on the device, so a wrong one is
        // refused before any request.
        SharedUtil.instance().saveString("pass", "123456");
        ChangePassAct act = changePass("12345", "abc", "abc");
        assertEquals("请先输入正确的原始密码", ShadowToast.getTextOfLatestToast());
        // A wrong old password also swaps the input icon for the error image.
        assertEquals(R.mipmap.input_error, shadowOf(((ImageView) act.findViewById(R.id.iv_input)).getDrawable())
                .getCreatedFromResId());

        act = changePass("123456", "abc", "abd");
        // Mismatched new passwords are reported in a dialog, not a toast.
        assertEquals("两次密码输入不一致", dialogText());
    }
}
