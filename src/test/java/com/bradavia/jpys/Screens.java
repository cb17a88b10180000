package com.bradavia.jpys;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavia.jpys.bean.FirstCls;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.main.MainAct;

import androidx.test.platform.app.InstrumentationRegistry;

import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the server stand-in, waiting for replies, and what a screen shows. */
public class Screens {

    public static ShopServer server() {
        return ShopServer.start();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Taps a view and lets the main looper run (bound clicks ignore a second tap until then). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the last screen asked for, as Android would. */
    public static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            fail(cls.getSimpleName() + " was not started");
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen comes to the front again, as when the screen opened over it is left. */
    public static void backTo(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cart badge's text, "" while it is hidden. */
    public static String badge(MainAct main) {
        View badge = main.findViewById(R.id.tv_cartCount);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /** Logs in through LoginAct with an account of the stand-in and lands on MainAct. */
    public static MainAct login(String user, String pass) {
        server();
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_pass)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        MainAct main = follow(MainAct.class);
        // At start the cart tab loads the promotions and the cart, then has the unified tab reload its classes (saved
        // again, under new ids); the other tabs' first replies come before that.
        waitUntil(() -> !DataSupport.where("id > ?", "" + DataSupport.findAll(FirstCls.class).size()).find(FirstCls.class).isEmpty());
        return main;
    }

    /** The texts of the shown TextViews under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
