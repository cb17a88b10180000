/*
 * Drives the guide, login, show-password, version-check and user-agreement screens under
 * Robolectric and checks what they show and what they store. Each test builds its activity with
 * Robolectric, fills the fields through type or directly, taps views, then uses Screens.waitUntil
 * for replies based on the data behind Screens.server(). Login results are read back from
 * Constant, from the LitePal tables through DataSupport, and from SharedUtil. The version test
 * edits the server's version entry and writes the old value back in a finally block, so later
 * tests see it unchanged.
 */
package com.bradavia.jpys.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.Screens;
import com.bradavia.jpys.bean.Admin;
import com.bradavia.jpys.bean.FirstCls;
import com.bradavia.jpys.bean.UserMsg;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.guide.Act_Guide;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.useragreement.UserAgreementAct;
import com.bradavia.jpys.utils.text.SharedUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.bradavia.jpys.Screens.click;
import static com.bradavia.jpys.Screens.follow;
import static com.bradavia.jpys.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideLoginTest {

    @Before
    public void setUp() {
        // Obtained before every test; the version and agreement tests later read and edit this
        // same object's store.
        Screens.server();
    }

    /**
     * Sets both login fields; passing an empty string clears a field, which the button-state test
     * uses to disable the button again.
     */
    private void type(LoginAct login, String user, String pass) {
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_pass)).setText(pass);
    }

    @Test
    public void guideHasFourPagesAndEachOpensLogin() {
        Act_Guide guide = Robolectric.buildActivity(Act_Guide.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // Four pages, so the last page has index 3.
        assertEquals(4, pager.getAdapter().getCount());
        // The skip label is read from the pager's first attached child, the page shown at start.
        TextView skip = (TextView) pager.getChildAt(0).findViewById(R.id.tv_out_guide);
        assertEquals("跳过", skip.getText().toString());
        // Jumps to the last page without animation; idling the main looper runs the posted work so
        // that page's views are attached before their texts are read.
        pager.setCurrentItem(3, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Screens.texts(pager).contains("确定"));
        // The skip view taken from the first page is clicked while the pager shows the last page;
        // it must still finish the guide and start LoginAct.
        skip.performClick();
        assertTrue(guide.isFinishing());
        assertNotNull(follow(LoginAct.class));
    }

    @Test
    public void loginButtonNeedsAccountAndPassword() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        TextView button = (TextView) login.findViewById(R.id.btn_login);
        // The button is enabled only when both fields are non-empty: empty and empty, or number
        // and empty, stay disabled; number with 123456 enables it; clearing the number disables it
        // again.
        assertFalse(button.isEnabled());
        type(login, "13857100001", "");
        assertFalse(button.isEnabled());
        type(login, "13857100001", "123456");
        assertTrue(button.isEnabled());
        type(login, "", "123456");
        assertFalse(button.isEnabled());
    }

    @Test
    public void loginStoresTheShopAndOpensMain() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        type(login, "13857100001", "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login reply comes back asynchronously, so the test waits for the screen to finish
        // before checking what was saved.
        waitUntil(login::isFinishing);
        assertEquals("13857100001", Constant.getAdmin().getUsername());
        assertNotNull(Constant.getAdmin().getToken());
        assertEquals("http://127.0.0.1:8765", Constant.getCommonSetting().getPicUrl());
        // Exactly one Admin row and a non-empty FirstCls table show that the login wrote its data
        // to the database.
        assertEquals(1, DataSupport.findAll(Admin.class).size());
        assertFalse(DataSupport.findAll(FirstCls.class).isEmpty());
        // The saved password and the automatic-login flag are what the next LoginAct uses to sign
        // in without a tap.
        assertEquals("123456", SharedUtil.instance().getString("pass"));
        assertTrue(SharedUtil.instance().getBoolean("automaticLogin"));
        List<UserMsg> users = DataSupport.findAll(UserMsg.class);
        assertEquals(1, users.size());
        assertNotNull(follow(MainAct.class));

        // a saved account logs in by itself next time, and is offered in the list
        LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
        // The pre-filled number is checked before waiting, because the screen finishes as soon as
        // the automatic login returns.
        assertEquals("13857100001", ((EditText) again.findViewById(R.id.et_user)).getText().toString());
        waitUntil(again::isFinishing);
    }

    @Test
    public void anUntickedAgreementOrAWrongPasswordKeepsTheLoginScreen() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        // the agreement box unticked: nothing is sent
        type(login, "13857100002", "888888");
        ((CheckBox) login.findViewById(R.id.cb_read)).setChecked(false);
        // With the box unticked, the tap only raises the agreement toast; the box is ticked again
        // afterwards so the next tap reaches the server.
        click(login.findViewById(R.id.btn_login));
        assertEquals("请先阅读《用户协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_read)).setChecked(true);
        // 000000 is not this account's password (888888 above), so the reply must be the error
        // toast.
        type(login, "13857100002", "000000");
        login.findViewById(R.id.btn_login).performClick();
        // The wait is on the toast text because the screen stays open on failure, so there is no
        // finish to wait for.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A rejected login must write no Admin row.
        assertTrue(DataSupport.findAll(Admin.class).isEmpty());
    }

    @Test
    public void showPasswordToggles() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        EditText pass = (EditText) login.findViewById(R.id.et_pass);
        // The field starts masked; each tap on iv_showPass switches between masked and plain, so
        // two taps bring the mask back.
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.findViewById(R.id.iv_showPass));
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.findViewById(R.id.iv_showPass));
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void newVersionOffersTheDownloadAndSameVersionSaysSo() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        // The first check must offer a download, so the wait looks for a dialog that contains
        // tv_updata.
        click(login.findViewById(R.id.ll_updata));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof Dialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_updata) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.tv_updataMessage)).getText().toString().contains("优化下单流程"));
        update.findViewById(R.id.tv_updata).performClick();
        // The download is written as jpys_2.1.0.apk in the app's external files directory; the
        // wait needs both bytes in that file and a started activity, the install intent that is
        // then checked for ACTION_VIEW.
        File apk = new File(login.getExternalFilesDir(null), "jpys_2.1.0.apk");
        waitUntil(() -> apk.length() > 0 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // The served version is lowered to 2.0.0 so the same check finds nothing newer; the former
        // value is kept in newest and written back in finally, so other tests still get a download
        // offer.
        JsonObject version = Screens.server().store.data("version");
        String newest = version.get("shanghuVersion").getAsString();
        version.addProperty("shanghuVersion", "2.0.0");
        try {
            click(login.findViewById(R.id.ll_updata));
            // The earlier update dialog is excluded by identity, so the wait only ends on a new
            // dialog that has tv_messageUp.
            waitUntil(() -> ShadowDialog.getLatestDialog() != update
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_messageUp) != null);
            assertEquals("已经是最新版本啦~~~", ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.tv_messageUp)).getText().toString());
        } finally {
            version.addProperty("shanghuVersion", newest);
        }
    }

    @Test
    public void userAgreementShowsTheServersText() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.tv_userAgreement).performClick();
        UserAgreementAct agreement = follow(UserAgreementAct.class);
        TextView text = (TextView) agreement.findViewById(R.id.tv_agreement);
        waitUntil(() -> text.getText().length() > 0);
        // The shown text must equal entry "1" of agreements in the server's agreement data; it is
        // compared only after the text has arrived.
        String expected = Screens.server().store.data("agreement").getAsJsonObject("agreements").get("1").getAsString();
        assertEquals(expected, text.getText().toString());
    }
}
