package com.telbetec.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.telbetec.Screens;
import com.telbetec.utils.DButils.StroeData;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.telbetec.www.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telbetec.Screens.CART;
import static com.telbetec.Screens.addToCart;
import static com.telbetec.Screens.confirm;
import static com.telbetec.Screens.details;
import static com.telbetec.Screens.next;
import static com.telbetec.Screens.popup;
import static com.telbetec.Screens.row;
import static com.telbetec.Screens.text;
import static com.telbetec.Screens.waitFor;
import static com.telbetec.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout for member user_id 1 (500 points, default address 广东 深圳 南山区; points rules: 100 minimum
 * goods total, 0.01 per point, at most 200 points an order; express 10). The billing stand-ins answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    /**
     * Runs before each test so every screen sees user 1 as logged in; the points, cart and orders
     * asserted below belong to that user.
     */
    @Before
    public void loggedIn() {
        SpUtlis.setLogin(RuntimeEnvironment.getApplication(), "1");
    }

    /** Checkout of one line as the details screen's "buy now" opens it. */
    private static AffirmOrderActivity buyNow(String goodsId, String attrId, String price, int num) throws Exception {
        // Builds the single line the screen takes under the "detail" extra; only the goods id,
        // price, count and attribute id are filled, the other fields left empty.
        StroeData line = new StroeData(goodsId, "", price, "", "", num, attrId, "", "");
        // The intent carries code 1, the price as ALL_PRICE and the line as detail; setup takes
        // the screen through create, start and resume before ready waits on it.
        return ready(Robolectric.buildActivity(AffirmOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AffirmOrderActivity.class).putExtra("code", 1).putExtra("ALL_PRICE", price).putExtra("detail", line)).setup().get());
    }

    /** Waits for the default address and the points settings. */
    private static AffirmOrderActivity ready(AffirmOrderActivity order) throws Exception {
        // Both conditions must hold: the address is filled once the default address has loaded,
        // and the footer shows 500 once the user's points have; clicking earlier could act on a
        // half-loaded screen.
        waitFor(() -> !"".equals(text(header(order), R.id.add_item_address)) && "500".equals(text(footer(order), R.id.pay_integral)));
        return order;
    }

    private static View header(AffirmOrderActivity order) {
        // Row 0 of the order list is the address header, so the goods lines start at row 1.
        return row(order.findViewById(R.id.affirm_lv), 0);
    }

    private static View footer(AffirmOrderActivity order) {
        ListView list = order.findViewById(R.id.affirm_lv);
        // The footer holding the points, invoice and payment choices is the list's last row, hence
        // index count − 1.
        return row(list, list.getAdapter().getCount() - 1);
    }

    private static EditText pointsField() {
        // The points dialog must be the latest dialog shown; its input is the first child of its
        // custom panel.
        return (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
    }

    private static JSONObject newestUnpaidOrder() throws Exception {
        // Asks the order list for uid 1 with orderType 1 and takes its first entry as the order
        // the test just placed.
        return new JSONArray(Screens.post("http://api.shop.example/json/orderList.php", "uid", "1", "orderType", "1")).getJSONObject(0);
    }

    private static SpActivity cart(final int groups) throws Exception {
        final SpActivity cart = Robolectric.buildActivity(SpActivity.class).setup().get();
        final ExpandableListView lines = cart.findViewById(R.id.expendlist);
        // The cart lines arrive over the network after setup, so the test waits until the expected
        // number of groups is there.
        waitFor(() -> lines.getExpandableListAdapter().getGroupCount() == groups);
        return cart;
    }

    /** Makes every row the list counts, as a scroll does. */
    private static boolean scrolled(ListView list) {
        // getView with no recycled view binds each position anew, as rows scrolled into view would
        // be; returning true lets the call sit inside a waitFor condition.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list);
        }
        return true;
    }

    @Test
    public void buyNowFromDetails() throws Exception {
        DetailsActivity details = details("1");
        details.findViewById(R.id.detail_add_now).performClick();
        View popup = popup();
        ((ViewGroup) popup.findViewById(R.id.id_flowlayout)).getChildAt(1).performClick();
        popup.findViewById(R.id.cart_item_add).performClick();
        popup.findViewById(R.id.detail_popu_now).performClick();
        assertTrue(details.isFinishing());

        AffirmOrderActivity order = ready(next(details, AffirmOrderActivity.class));
        // Two units at 2299.0 each give 4598.0.
        assertEquals("¥4598.0", text(order, R.id.shop_price_all));
        View line = row(order.findViewById(R.id.affirm_lv), 1);
        assertEquals("家用RO反渗透净水器 R400加热版", text(line, R.id.affirm_item_title));
        assertEquals("X2", text(line, R.id.affirm_item_num));
    }

    @Test
    public void viewAndEditCart() throws Exception {
        // Goods 7 attribute 702 twice and goods 4 attribute 401 once make two cart groups.
        addToCart("7", "702", 2);
        addToCart("4", "401", 1);
        SpActivity cart = cart(2);
        ExpandableListView lines = cart.findViewById(R.id.expendlist);
        final ExpandableListAdapter adapter = lines.getExpandableListAdapter();
        View row = adapter.getChildView(0, 0, false, null, lines);
        assertEquals("PP棉滤芯三支装", text(row, R.id.shop_card_title));

        cart.findViewById(R.id.shop_cart_cball).performClick();
        assertEquals("¥897.00", text(cart, R.id.shop_price_all));
        assertEquals("结算（2)", text(cart, R.id.shop_cart_closeall));
        row.findViewById(R.id.cart_item_add).performClick();
        assertEquals("3", text(row, R.id.cart_item_num));
        assertEquals("¥996.00", text(cart, R.id.shop_price_all));
        adapter.getChildView(1, 0, false, null, lines).findViewById(R.id.shop_cart_item_ck).performClick();
        assertEquals("¥297.00", text(cart, R.id.shop_price_all));

        // From here each request waits 0.3 s first, so the reload after the delete is still in
        // flight while rows are rebuilt; initClient swaps the client for all later OkHttpUtils
        // calls.
        OkHttpUtils.initClient(OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            LockSupport.parkNanos(300_000_000L); // a slow network: the list is laid out while the cart reloads
            return chain.proceed(chain.request());
        }).build());
        adapter.getChildView(1, 0, false, null, lines).findViewById(R.id.cart_item_dele).performClick();
        confirm();
        // Rebuilding every row on each poll reproduces scrolling during the reload; the wait ends
        // once one group is left.
        waitFor(() -> scrolled(lines) && adapter.getGroupCount() == 1);
        assertEquals("结算（0)", text(cart, R.id.shop_cart_closeall));   // the reloaded rows come unticked
        cart.findViewById(R.id.cart_clearing).performClick();
        assertEquals("请选择商品 ！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeOrderFromCart() throws Exception {
        // Three of goods 7 attribute 701 at 39.0 each make 117.0.
        addToCart("7", "701", 3);
        SpActivity cart = cart(1);
        cart.findViewById(R.id.shop_cart_cball).performClick();
        cart.findViewById(R.id.cart_clearing).performClick();
        AffirmOrderActivity order = ready(next(cart, AffirmOrderActivity.class));
        assertEquals("广东省 深圳市 南山区科技园路1号 518000", text(header(order), R.id.add_item_address));
        assertEquals(View.GONE, header(order).findViewById(R.id.add_item_hint).getVisibility());
        assertEquals("¥117.0", text(order, R.id.shop_price_all));
        View foot = footer(order);
        foot.findViewById(R.id.order_invoice_cb).performClick();
        // Ticking the invoice adds 17%: 117.00 × 0.17 = 19.89, so the total becomes 136.89.
        assertEquals("¥136.89", text(order, R.id.shop_price_all));
        order.findViewById(R.id.pay_btn).performClick();
        // Pay refuses until a payment method is ticked.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        foot.findViewById(R.id.order_ali_cb).performClick();
        order.findViewById(R.id.pay_btn).performClick();
        waitForToast("支付失败");

        JSONObject made = newestUnpaidOrder();
        assertEquals("117.00", made.getString("goods_amount"));
        // The stored amount adds express 10: 136.89 + 10 = 146.89.
        assertEquals("146.89", made.getString("inv_money"));
        assertEquals("3", made.getJSONArray("xiang").getJSONObject(0).getString("goods_number"));
        // Placing the order emptied the cart even though it was not paid.
        assertEquals("0", new JSONObject(Screens.post(CART, "step", "count", "userid", "1")).getString("count"));
        // An unpaid order opens no further screen.
        assertEquals(null, shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void weChatNotPaid() throws Exception {
        final AffirmOrderActivity order = buyNow("9", "901", "59.0", 1);
        View foot = footer(order);
        foot.findViewById(R.id.order_invoice_cb).performClick();
        order.findViewById(R.id.pay_btn).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // The invoice box alone is not a payment method; it is unticked again, so 59.0 + express
        // 10 gives the 69.00 stored.
        foot.findViewById(R.id.order_invoice_cb).performClick();
        foot.findViewById(R.id.order_wx_cb).performClick();
        order.findViewById(R.id.pay_btn).performClick();
        // The WeChat route starts WXPayEntryActivity; next runs it, and its unpaid answer leaves
        // the order screen open.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        next(order, WXPayEntryActivity.class);
        waitForToast("支付失败");
        assertFalse(order.isFinishing());
        assertEquals("69.00", newestUnpaidOrder().getString("inv_money"));
    }

    @Test
    public void noNetwork() throws Exception {
        AffirmOrderActivity order = buyNow("9", "901", "59.0", 1);
        // Every request from here fails with IOException before reaching the network.
        OkHttpUtils.initClient(OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build());
        footer(order).findViewById(R.id.order_ali_cb).performClick();
        order.findViewById(R.id.pay_btn).performClick();
        waitForToast("网络错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The cart screen's load fails the same way and shows its own message.
        Robolectric.buildActivity(SpActivity.class).setup();
        waitForToast("网络连接失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(shadows = {Screens.PaidAlipay.class, Screens.PaidWeChat.class})
    public void paidWithAlipayOrWeChat() throws Exception {
        AffirmOrderActivity order = buyNow("9", "901", "59.0", 1);
        footer(order).findViewById(R.id.order_ali_cb).performClick();
        order.findViewById(R.id.pay_btn).performClick();
        waitForToast("支付成功");
        Intent paid = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), paid.getComponent().getClassName());
        // With the paid shadows, Alipay succeeds at once and the order screen starts OrderActivity
        // with affirmpay 88.
        assertEquals(88, paid.getIntExtra("affirmpay", 0));

        final AffirmOrderActivity wx = buyNow("9", "901", "59.0", 1);
        footer(wx).findViewById(R.id.order_wx_cb).performClick();
        wx.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        next(wx, WXPayEntryActivity.class);
        // For WeChat the result comes back through WXPayEntryActivity; only after that screen runs
        // does the order screen start its next screen and finish.
        waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        assertEquals(88, shadowOf(wx).getNextStartedActivity().getIntExtra("affirmpay", 0));
        assertTrue(wx.isFinishing());
    }

    @Test
    public void redeemPoints() throws Exception {
        // One unit at 1999.0 is above the 100 minimum, so points may be used.
        AffirmOrderActivity order = buyNow("1", "101", "1999.0", 1);
        View foot = footer(order);
        foot.findViewById(R.id.affirm_integral).performClick();
        pointsField().setText("150");
        confirm();
        // 150 points at 0.01 each take 1.50 off: 1999.00 − 1.50 = 1997.50, leaving 500 − 150 = 350
        // points.
        assertEquals("¥1997.50", text(order, R.id.shop_price_all));
        assertEquals("350", text(foot, R.id.pay_integral));
        foot.findViewById(R.id.order_ali_cb).performClick();
        order.findViewById(R.id.pay_btn).performClick();
        waitForToast("支付失败");

        JSONObject made = newestUnpaidOrder();
        assertEquals("1.50", made.getString("integral_money"));
        // The stored total adds express: 1997.50 + 10 = 2007.50.
        assertEquals("2007.50", made.getString("inv_money"));
        // The server deducted the points as well, not only the screen.
        assertEquals("350", new JSONObject(Screens.post("http://api.shop.example/json/user_integral.php",
                "act", "config", "user_id", "1")).getString("pay_points"));
    }

    @Test
    public void pointsLimits() throws Exception {
        footer(buyNow("7", "701", "39.0", 1)).findViewById(R.id.affirm_integral).performClick();
        assertEquals("商品金额必须大于100才可使用积分", ShadowToast.getTextOfLatestToast());
        // At 39.0, under the 100 minimum, a toast shows instead of the points dialog; if no dialog
        // was ever shown the latest is null, and instanceof treats that as not an AlertDialog too.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AlertDialog));

        AffirmOrderActivity order = buyNow("1", "101", "1999.0", 1);
        footer(order).findViewById(R.id.affirm_integral).performClick();
        EditText field = pointsField();
        // 600 exceeds both the 500 available and the 200 cap, so both toasts show and the field is
        // clamped to 200.
        field.setText("600");
        assertTrue(ShadowToast.showedToast("不能大于可用积分"));
        assertTrue(ShadowToast.showedToast("最多使用200积分"));
        assertEquals("200", field.getText().toString());
        // A number too long for any integer type also leaves the field at 200.
        field.setText("12345678901234567890");
        assertEquals("200", field.getText().toString());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        footer(order).findViewById(R.id.order_ali_cb).performClick();
        order.findViewById(R.id.pay_btn).performClick();
        waitForToast("支付失败");
        // Cancelling the dialog discards the 200 typed, so the order uses no points.
        assertEquals("0.00", newestUnpaidOrder().getString("integral_money"));
    }
}
