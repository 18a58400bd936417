package com.telbetec;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.luck.picture.lib.PictureSelectorActivity;
import com.telbetec.activity.DetailsActivity;
import com.telbetec.activity.LoginActivity;
import com.telbetec.activity.MainTabNewActivity;
import com.telbetec.www.R;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for the server's and the devices' answers, and following the app from screen to screen. */
public final class Screens {

    /** The shop server's cart. */
    public static final String CART = "http://api.shop.example/json/flow.php";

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

    /**
     * Runs the main looper, where the HTTP callbacks and device reports land, with its clock moving (animations,
     * timers) until done holds (500 rounds, 10 s at least).
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks the button on from and starts the screen it opens. */
    public static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        return next(from, type);
    }

    /** The row the list's adapter makes for position. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The content of the popup window just shown. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Presses 确定 (the positive button) of the AlertDialog just shown; returns its message. */
    public static String confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = text(dialog, android.R.id.message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** In the gallery from has just opened, picks the newest image and hands it back to from. */
    public static void pickImage(Activity from) {
        Intent pick = shadowOf(from).getNextStartedActivity();
        PictureSelectorActivity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        View root = gallery.getWindow().getDecorView();
        views(root, ListView.class, null).get(0).performItemClick(null, 0, 0);
        click(root, "确定");
        shadowOf(from).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** The views under root (root too) of that type that show text (any text when null), in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && !(root instanceof NumberPicker) && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type, text));
        }
        return found;
    }

    /** The text a view draws itself (a filter's life in its circle). */
    public static String drawnText(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    /** The picture view draws (native graphics), drawn again after the 500 ms of the pictures' fade-in. */
    public static Bitmap picture(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Clicks the view under root that shows this label (a stand-in picker's 确定, an action sheet's item). */
    public static void click(View root, String label) {
        views(root, TextView.class, label).get(0).performClick();
    }

    /** Sets the wheels of the dialog just shown (a picker), in order, presses its 确定 and lets the main looper run. */
    public static void pick(int... values) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = views(picker, NumberPicker.class, null);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        click(picker, "确定");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The local device at position on the 设备 tab (the list in the header above the cloud devices). */
    public static View localDevice(MainTabNewActivity tab, int position) throws Exception {
        RecyclerView devices = tab.findViewById(R.id.home_recyclerview);
        waitFor(() -> devices.findViewHolderForAdapterPosition(0) != null);
        RecyclerView local = devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.headview_recyclerview);
        waitFor(() -> local.findViewHolderForAdapterPosition(position) != null);
        return local.findViewHolderForAdapterPosition(position).itemView;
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

    /** Puts goods (in that spec) into member 1's cart on the server. */
    public static void addToCart(String goodsId, String attrId, int number) throws Exception {
        post(CART, "step", "add_to_cart", "userid", "1", "goods",
                "{\"goods_id\":\"" + goodsId + "\",\"spec\":[\"" + attrId + "\"],\"number\":" + number + ",\"parent\":0}");
    }

    /** The details screen of those goods, once they have come. */
    public static DetailsActivity details(String goodsId) throws Exception {
        final DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailsActivity.class).putExtra("STORE_DETIAL", goodsId)).setup().get();
        waitFor(() -> !"".equals(text(details, R.id.detial_title)));
        return details;
    }

    /** Posts a form (name, value, ...) straight to the shop server (the JVM's proxy sends it there); returns its answer. */
    public static String post(String url, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
