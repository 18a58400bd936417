/*
 * Logs in as 13800138000, opens AddActivity from the 我的 tab, and checks adding, editing, deleting
 * and choosing the default address. The server's seed holds one default address. AddActivity is
 * kept in an ActivityController, so that pausing and resuming it can play the return from
 * AddDetailActivity, which makes the list load again. Every check waits for a row count or a
 * toast, since the server answers later.
 */
package com.telbetec.activity;

import android.view.View;
import android.widget.ListView;

import com.telbetec.Screens;
import com.telbetec.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.telbetec.Screens.text;
import static com.telbetec.Screens.type;
import static com.telbetec.Screens.waitFor;
import static com.telbetec.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's delivery addresses (seed: one, the default), from 我的 → 收货地址. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
    /**
     * Set by addresses(), which each test calls first; kept so back can pause and resume the same
     * list screen.
     */
    private ActivityController<AddActivity> addresses;

    private AddActivity addresses() throws Exception {
        MainTabNewActivity main = Screens.login("13800138000", "123456");
        main.findViewById(R.id.me_add).performClick();
        // The 我的 click only records the intent, so AddActivity is built from it here.
        addresses = Robolectric.buildActivity(AddActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Each test starts from the seed's single address.
        waitFor(() -> rows() == 1);
        return addresses.get();
    }

    private ListView list() {
        return addresses.get().findViewById(R.id.add_list);
    }

    private int rows() {
        return list().getAdapter().getCount();
    }

    private View row(int i) {
        return Screens.row(list(), i);
    }

    /** Back on the list after the detail screen closed: it loads again. */
    private void back(int rows) throws Exception {
        // Pausing and resuming runs the reload; the wait then needs the row count to reach rows.
        addresses.pause().resume();
        waitFor(() -> rows() == rows);
    }

    private AddDetailActivity open(int i) throws Exception {
        // Clicking row i opens its AddDetailActivity; the name field fills in once that address
        // has arrived.
        list().performItemClick(row(i), i, 0);
        AddDetailActivity detail = Screens.next(addresses.get(), AddDetailActivity.class);
        waitFor(() -> !text(detail, R.id.add_name).isEmpty());
        return detail;
    }

    /** Picks the region the picker starts at (福建 厦门 翔安). */
    private static void pickRegion(AddDetailActivity form) {
        form.findViewById(R.id.add_region_layout).performClick();
        // With no values the wheels stay where the picker starts, and only 确定 is pressed.
        Screens.pick();
    }

    private AddDetailActivity addSecond() throws Exception {
        AddDetailActivity form = Screens.open(addresses.get(), R.id.add_address_img, AddDetailActivity.class);
        type(form, R.id.add_name, "王五");
        type(form, R.id.add_phone, "13700137000");
        pickRegion(form);
        type(form, R.id.add_detail, "海滨路8号");
        type(form, R.id.add_zip, "361101");
        // A new address is saved with add_tv; editAddress saves an existing one with add_save_tv.
        form.findViewById(R.id.add_tv).performClick();
        waitForToast("保存成功");
        // After saving, the list must show the seed's row and this one.
        back(2);
        return form;
    }

    @Test
    public void addAddress() throws Exception {
        addresses();
        // Saving closes the form.
        assertTrue(addSecond().isFinishing());
        View added = row(1);
        assertEquals("王五", text(added, R.id.add_item_name));
        assertEquals("海滨路8号 361101", text(added, R.id.add_item_address));
        // The added address is not the default, so its mark stays hidden.
        assertEquals(View.GONE, added.findViewById(R.id.add_item_defau).getVisibility());
        assertEquals("福建省 厦门市 翔安区", text(open(1), R.id.add_region_tv));
    }

    @Test
    public void editAddress() throws Exception {
        addresses();
        AddDetailActivity detail = open(0);
        assertEquals("广东省 深圳市 南山区", text(detail, R.id.add_region_tv));
        type(detail, R.id.add_detail, "科技园路2号");
        detail.findViewById(R.id.add_save_tv).performClick();
        waitForToast("保存成功");
        back(1);
        assertEquals("科技园路2号 518000", text(row(0), R.id.add_item_address));
    }

    @Test
    public void deleteAddress() throws Exception {
        addresses();
        AddDetailActivity detail = open(0);
        detail.findViewById(R.id.add_deletet).performClick();
        assertEquals("您确定要删除该地址吗？", Screens.confirm());
        waitForToast("删除成功");
        assertTrue(detail.isFinishing());
        addresses.pause().resume();
        // The empty-list text shows only after 没有地址信息 has come.
        assertEquals(0, list().getCount());   // the list is told at once that its row is gone
        waitForToast("没有地址信息");
        assertEquals(View.VISIBLE, addresses.get().findViewById(R.id.add_null_tv).getVisibility());
    }

    @Test
    public void setDefaultAddress() throws Exception {
        addresses();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.add_item_defau).getVisibility());
        addSecond();
        // Makes the added address the default; after the reload the mark has moved from row 0 to
        // row 1.
        open(1).findViewById(R.id.add_defaul).performClick();
        waitForToast("设置成功");
        back(2);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.add_item_defau).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.add_item_defau).getVisibility());
    }

    /** The form's checks, in the order the screen makes them. */
    @Test
    public void addressFormRules() throws Exception {
        AddDetailActivity form = Screens.open(addresses(), R.id.add_address_img, AddDetailActivity.class);
        View save = form.findViewById(R.id.add_tv);
        save.performClick();
        waitForToast("收货人不能为空！");
        type(form, R.id.add_name, "王五");
        save.performClick();
        waitForToast("手机号不能为空！");
        // Ten digits are rejected as a phone number.
        type(form, R.id.add_phone, "1370013700");
        save.performClick();
        waitForToast("请输入正确的手机号！");
        type(form, R.id.add_phone, "13700137000");
        save.performClick();
        waitForToast("地区不能为空！");
        // Each fix shows the next field's message, since the screen checks one field at a time.
        pickRegion(form);
        save.performClick();
        waitForToast("街道地址不能为空！");
        type(form, R.id.add_detail, "海滨路8号");
        save.performClick();
        waitForToast("邮政编码不能为空！");
        // The form never saved, so the list still has only the seed's row.
        back(1);
    }
}
