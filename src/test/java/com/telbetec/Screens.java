package com.telbetec;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telbetec.activity.LoginActivity;
import com.telbetec.activity.MainTabNewActivity;
import com.telbetec.www.R;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for the server's and the devices' answers, and following the app from screen to screen. */
public final class Screens {

    private Screens() {
    }

    /** Alipay as if the user paid (the stand-in answers unpaid): @Config(shadows = Screens.PaidAlipay.class) on a test. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected String pay(String orderInfo, boolean isShowPayLoading) {
            return "resultStatus={9000};memo={};result={}";
        }
    }

    /** WeChat as if the user paid: the entry screen gets errCode 0. */
    @Implements(className = "com.tencent.mm.sdk.openapi.WXAPIFactory$Api")
    public static class PaidWeChat {
        @Implementation
        protected boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            handler.onResp(new PayResp());
            return true;
        }
    }

    /** Runs the main looper, where the HTTP callbacks and device reports land, until done holds (10 s at most). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Waits for the toast with that text. */
    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the screen that from has just started, with the intent the app gave it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Logs in through LoginActivity as a user would, and returns the main tabs it opens. */
    public static MainTabNewActivity login(String phone, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainTabNewActivity.class);
    }

    /** Posts a form (name, value, ...) straight to the shop server (the JVM's proxy sends it there); returns its answer. */
    public static String post(String url, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
