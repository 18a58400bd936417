/*
 * Covers the seed member's order list: paying, filtering by status, cancelling, confirming receipt
 * and applying for a return. The orders helper logs in, opens the list and waits until all three
 * seed orders are shown. footer finds an order's summary row by matching the order number in each
 * group header, and the tests click the buttons in that row. Payment runs both without and with
 * the Screens shadow classes that report success. Because each action is answered by the server
 * before the list reloads, tests wait on group counts or toasts rather than reading the list at
 * once.
 */
package com.telbetec.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.telbetec.Screens;
import com.telbetec.www.R;
import com.telbetec.www.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static com.telbetec.Screens.confirm;
import static com.telbetec.Screens.next;
import static com.telbetec.Screens.open;
import static com.telbetec.Screens.popup;
import static com.telbetec.Screens.text;
import static com.telbetec.Screens.type;
import static com.telbetec.Screens.waitFor;
import static com.telbetec.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's orders (seed: one unpaid, one shipped, one received order), from 我的 → 我的订单. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Seed order numbers, one per state; footer finds rows by matching these against the group
     * headers.
     */
    private static final String UNPAID = "2024032009150003", SHIPPED = "2024031015300002", RECEIVED = "2024030110000001";

    private static OrderActivity orders() throws Exception {
        OrderActivity orders = open(Screens.login("13800138000", "123456"), R.id.me_order_layout, OrderActivity.class);
        // Three groups means every seed order has loaded.
        waitFor(() -> groups(orders) == 3);
        return orders;
    }

    private static int groups(OrderActivity orders) {
        // The adapter's group count is the number of orders currently listed.
        return ((ExpandableListView) orders.findViewById(R.id.expendlist)).getExpandableListAdapter().getGroupCount();
    }

    /** The summary row (total and buttons) under the order with that number, or null. */
    private static View footer(OrderActivity orders, String sn) {
        ExpandableListView list = orders.findViewById(R.id.expendlist);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Group views are built fresh, with no convert view, just to read the order number;
            // the last child of the matching group is its summary row.
            if (sn.equals(text(adapter.getGroupView(g, true, null, list), R.id.order_group_sn))) {
                return adapter.getChildView(g, adapter.getChildrenCount(g) - 1, true, null, list);
            }
        }
        // Null when no group matches, which the cancel tests use to show an order has left the
        // list.
        return null;
    }

    /** Opens the title's status menu and picks an entry. */
    private static void filter(OrderActivity orders, int entry) {
        // Clicking the title opens the status popup; the entry id chooses which status to show.
        orders.findViewById(R.id.order_layout).performClick();
        popup().findViewById(entry).performClick();
    }

    private static PayWayActivity payWay(OrderActivity orders) {
        View row = footer(orders, UNPAID);
        // Only the unpaid order's button reads as pay-now, which is checked before it is clicked.
        assertEquals("立即付款", text(row, R.id.order_pay_status));
        row.findViewById(R.id.order_pay_status).performClick();
        return next(orders, PayWayActivity.class);
    }

    @Test
    public void unpaidOrderNotPaid() throws Exception {
        final PayWayActivity pay = payWay(orders());
        // Without the success shadows this payment ends with the failure toast and starts nothing.
        pay.findViewById(R.id.payway_alipay).performClick();
        waitForToast("支付失败");
        assertNull(shadowOf(pay).getNextStartedActivity());

        pay.findViewById(R.id.payway_wxpay).performClick();
        // The other path first starts WXPayEntryActivity; building it adds exactly one toast, the
        // failure one.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        int toasts = ShadowToast.shownToastCount();
        next(pay, WXPayEntryActivity.class);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Running the queued main-thread tasks shows that nothing finishes the pay screen later.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());
    }

    @Test
    @Config(shadows = {Screens.PaidAlipay.class, Screens.PaidWeChat.class})
    public void payUnpaidOrder() throws Exception {
        OrderActivity orders = orders();
        PayWayActivity pay = payWay(orders);
        pay.findViewById(R.id.payway_alipay).performClick();
        waitForToast("支付成功");
        Intent paid = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), paid.getComponent().getClassName());
        // The "affirmpay" extra of 88 marks the order list opened after a payment.
        assertEquals(88, paid.getIntExtra("affirmpay", 0));

        // The same list is reused without a reload, so the order still shows its pay button.
        PayWayActivity wx = payWay(orders);
        wx.findViewById(R.id.payway_wxpay).performClick();
        waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        next(wx, WXPayEntryActivity.class);
        // After the entry screen, the pay screen opens the order list again, with the same marker.
        waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        OrderActivity after = next(wx, OrderActivity.class);
        assertEquals(88, after.getIntent().getIntExtra("affirmpay", 0));
        // Backing out of that list returns to the main tabs with "order" set to 1.
        after.onBackPressed();
        Intent home = shadowOf(after).getNextStartedActivity();
        assertEquals(MainTabNewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("order", 0));
    }

    @Test
    public void ordersByStatus() throws Exception {
        OrderActivity orders = orders();
        // The same order_pay_cancel slot holds different actions by state: confirm receipt for the
        // shipped order, return for the received one.
        assertEquals("确认收货", text(footer(orders, SHIPPED), R.id.order_pay_cancel));
        assertEquals("申请退货", text(footer(orders, RECEIVED), R.id.order_pay_cancel));
        // Each status entry is paired with the one seed order expected to be shown alone under it.
        int[] entries = {R.id.order_item_waitpay, R.id.order_item_wait, R.id.order_item_already};
        String[] only = {UNPAID, SHIPPED, RECEIVED};
        for (int i = 0; i < entries.length; i++) {
            filter(orders, entries[i]);
            waitFor(() -> groups(orders) == 1);
            assertNotNull(footer(orders, only[i]));
        }
        // No order is in the refund state, so that filter shows a toast and only the title
        // changes.
        filter(orders, R.id.order_item_refund);
        waitForToast("没有订单");
        assertEquals("退货订单", text(orders, R.id.order_title));
    }

    @Test
    public void cancelUnpaidOrder() throws Exception {
        OrderActivity orders = orders();
        footer(orders, UNPAID).findViewById(R.id.order_pay_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定取消该订单吗？", text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Instead of waiting for everything, the main looper runs one task at a time until the
        // cancel toast, up to 500 steps of 10 ms each, so the list can be seen emptied before it
        // reloads.
        for (int i = 0; i < 500 && !"取消订单成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();   // up to the answer, not the reload after it
            Thread.sleep(10);
        }
        assertEquals(0, ((ExpandableListView) orders.findViewById(R.id.expendlist)).getCount());
        // After the reload the two remaining seed orders are listed.
        waitFor(() -> groups(orders) == 2);
        assertNull(footer(orders, UNPAID));
    }

    /** Nine more orders make two pages; after a cancel the list starts again at the first page. */
    @Test
    public void cancelAfterSecondPage() throws Exception {
        for (int i = 0; i < 9; i++) {
            // Nine more orders are placed straight against the server, each with goods id 1,
            // attribute 101 and quantity 1, giving 12 in all.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://shop.example/app/order.php?act=order").openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(("pay_code=alipay&user_id=1&address_id=1&goods=" + URLEncoder.encode("{\"0\":{\"goods_id\":\"1\",\"goods_attr_id\":\"101\",\"number\":\"1\"}}", "UTF-8")).getBytes());
            assertEquals(200, connection.getResponseCode());
        }
        OrderActivity orders = open(Screens.login("13800138000", "123456"), R.id.me_order_layout, OrderActivity.class);
        ExpandableListView list = orders.findViewById(R.id.expendlist);
        // The first page shows 10 of the 12 orders.
        waitFor(() -> groups(orders) == 10);
        // Selecting the last row makes the list fetch the next page, bringing it to 12.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> groups(orders) == 12);
        // The cancel is made while both pages are loaded.
        footer(orders, UNPAID).findViewById(R.id.order_pay_cancel).performClick();
        confirm();
        // After the cancel the list starts again from page one, without the cancelled order;
        // scrolling to the end again brings 11, the 12 minus the one cancelled.
        waitFor(() -> groups(orders) >= 10 && footer(orders, UNPAID) == null);   // the first page again
        list.setSelection(list.getCount() - 1);
        waitFor(() -> groups(orders) == 11);
    }

    @Test
    public void confirmReceipt() throws Exception {
        OrderActivity orders = orders();
        footer(orders, SHIPPED).findViewById(R.id.order_pay_cancel).performClick();
        // confirm also returns the dialog's message, which is checked here.
        assertEquals("您确定收货吗？", confirm());
        waitForToast("确认收货成功");
        waitFor(() -> groups(orders) == 3);
        // After the reload the shipped order shows the received status in its status slot.
        assertEquals("已收货", text(footer(orders, SHIPPED), R.id.order_pay_status));
    }

    private static RefundActivity refund(OrderActivity orders) {
        footer(orders, RECEIVED).findViewById(R.id.order_pay_cancel).performClick();
        // The return button on the received order opens the return form.
        return next(orders, RefundActivity.class);
    }

    /** The second item of the received order: PP棉滤芯, 39.00 × 2. */
    private static View item(RefundActivity refund, View reuse) {
        ListView list = refund.findViewById(R.id.refund_lv);
        // Binding item 1 into a given reuse view acts like ListView recycling, so the test can
        // watch one view switch between items.
        return list.getAdapter().getView(1, reuse, list);
    }

    @Test
    public void applyForReturn() throws Exception {
        OrderActivity orders = orders();
        RefundActivity refund = refund(orders);
        refund.findViewById(R.id.refund_treaty).performClick();
        waitFor(() -> "退货协议".equals(text(ShadowDialog.getLatestDialog(), R.id.my_dialog_title)));
        View item = item(refund, null);
        item.findViewById(R.id.shop_cart_item_ck).performClick();
        item.findViewById(R.id.cart_item_subtract).performClick();
        // The item starts at quantity 2, so one subtract leaves 1.
        assertEquals("1", text(item(refund, item), R.id.cart_item_num));
        ListView list = refund.findViewById(R.id.refund_lv);
        CheckBox tick = list.getAdapter().getView(0, item, list).findViewById(R.id.shop_cart_item_ck);   // the row reused for the first item
        assertFalse(tick.isChecked());
        item(refund, item);
        // Binding item 0 into the view clears the tick, and binding item 1 again restores it; the
        // checked state is therefore kept per item and not in the view.
        assertTrue(tick.isChecked());
        type(refund, R.id.refund_reason, "滤芯买多了");
        // footview_cb is the agreement box that the submit checks last.
        refund.findViewById(R.id.refund_footview_cb).performClick();
        refund.findViewById(R.id.refund_btn).performClick();
        waitForToast("申请退货成功");

        filter(orders, R.id.order_item_refund);
        waitFor(() -> groups(orders) == 1);
        View row = footer(orders, RECEIVED);
        assertEquals("审核中", text(row, R.id.order_pay_status));
        // The total of 39.00 is one unit of the item, matching the quantity lowered to 1.
        assertEquals("总金额：39.00", text(row, R.id.order_allpra));
    }

    /** The return form's checks. */
    @Test
    public void returnFormRules() throws Exception {
        RefundActivity refund = refund(orders());
        View item = item(refund, null);
        // The form checks in order: an item must be ticked, then a reason typed, then the
        // agreement accepted.
        refund.findViewById(R.id.refund_btn).performClick();
        waitForToast("请选择商品");
        item.findViewById(R.id.shop_cart_item_ck).performClick();
        refund.findViewById(R.id.refund_btn).performClick();
        waitForToast("请输入退货原因");
        type(refund, R.id.refund_reason, "滤芯买多了");
        refund.findViewById(R.id.refund_btn).performClick();
        waitForToast("请同意用户协议");
        // The quantity starts at the ordered 2: adding is refused, one subtract brings it to 1,
        // and the second subtract is refused at the lower bound.
        item.findViewById(R.id.cart_item_add).performClick();
        waitForToast("输入错误,不能大于订单数量");
        item.findViewById(R.id.cart_item_subtract).performClick();
        item.findViewById(R.id.cart_item_subtract).performClick();
        waitForToast("输入错误，不能小于1");
    }
}
