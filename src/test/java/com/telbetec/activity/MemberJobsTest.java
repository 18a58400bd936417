/*
 * Tests the screens reached from the third bottom tab, plus the news screen. Most tests log in as
 * either the seed member or the seed agent, because several screens differ by role. Each test logs
 * in through me, opens a screen from a button with open, and waits for the server's data before it
 * checks rows, toasts or visibility. Gallery images are written into shared storage, and media
 * access is granted, before the picker is used. The install report test then reads the sent report
 * back from the log and fetches each uploaded photo from the server to check which photo was filed
 * under which product.
 */
package com.telbetec.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbetec.installPhoto.PlusImageActivity;
import com.telbetec.www.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

import static com.telbetec.Screens.login;
import static com.telbetec.Screens.next;
import static com.telbetec.Screens.open;
import static com.telbetec.Screens.pick;
import static com.telbetec.Screens.pickImage;
import static com.telbetec.Screens.popup;
import static com.telbetec.Screens.row;
import static com.telbetec.Screens.text;
import static com.telbetec.Screens.type;
import static com.telbetec.Screens.waitFor;
import static com.telbetec.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab's screens, and the news, against the shop server (seed: 张三 a member, 李四 an agent). */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /** Logs in and opens the 我的 tab once the profile has come. */
    private static MainTabNewActivity me(String phone) throws Exception {
        // Both seed users share this password, so only the phone number decides the role.
        final MainTabNewActivity tab = login(phone, "123456");
        ((ViewGroup) tab.findViewById(R.id.tl_3)).getChildAt(2).performClick();
        // The role label stays empty until the profile request answers, so non-empty text is the
        // sign that the page is filled.
        waitFor(() -> !text(tab, R.id.me_daili).isEmpty());
        return tab;
    }

    @Test
    public void profileShowsRole() throws Exception {
        MainTabNewActivity member = me("13800138000");
        assertEquals("张三", text(member, R.id.me_username));
        assertEquals("星云会员", text(member, R.id.me_daili));
        // The role decides which of two entries shows: the member is offered the upgrade button,
        // and the agent the install-report entry.
        assertEquals(View.VISIBLE, member.findViewById(R.id.me_up).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.frament_me_install).getVisibility());
        MainTabNewActivity agent = me("13900139000");
        assertEquals("星云代理商", text(agent, R.id.me_daili));
        assertEquals(View.GONE, agent.findViewById(R.id.me_up).getVisibility());
        assertEquals(View.VISIBLE, agent.findViewById(R.id.frament_me_install).getVisibility());
    }

    @Test
    public void callService() throws Exception {
        MainTabNewActivity tab = me("13800138000");
        // CALL_PHONE is granted before the click so the call button can start the call intent
        // directly instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tab.findViewById(R.id.me_serviece).performClick();
        final View popup = popup();
        // The service number arrives from the server after the popup opens, so the test waits for
        // it.
        waitFor(() -> "400-800-1234".equals(text(popup, R.id.detial_popu_pra)));
        popup.findViewById(R.id.service_popu_call).performClick();
        Intent call = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the number exactly as shown, dashes included.
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void points() throws Exception {
        final IntegralActivity points = open(me("13800138000"), R.id.frament_me_pre_integral, IntegralActivity.class);
        // The points total arrives asynchronously; the waited-for value is the seed balance.
        waitFor(() -> "500".equals(text(points, R.id.integral_number)));
        assertEquals("用户：张三", text(points, R.id.integral_name));
        ListView list = points.findViewById(R.id.ingegral_list);
        // The registration bonus is checked in row 1 rather than row 0, both its title and its
        // signed amount.
        assertEquals("注册赠送积分", text(row(list, 1), R.id.integral_title));
        assertEquals("+500", text(row(list, 1), R.id.integral_how));
    }

    @Test
    public void messages() throws Exception {
        MessageActivity messages = open(me("13800138000"), R.id.me_mess, MessageActivity.class);
        final ListView list = messages.findViewById(R.id.message_list);
        // Three seed messages are expected before any row is read.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("系统维护通知", text(row(list, 0), R.id.mess_item_title));   // newest first
        // Passing the row view with position 0 fires the list's item listener, which starts the
        // detail screen; that screen loads the message itself.
        list.performItemClick(row(list, 0), 0, 0);
        final ProDeActivity detail = next(messages, ProDeActivity.class);
        waitFor(() -> "系统维护通知".equals(text(detail, R.id.prode_tiele)));
        assertEquals("本周六凌晨2点至4点系统维护，期间暂停下单。", text(detail, R.id.prode_content));
    }

    @Test
    public void faq() throws Exception {
        // The settings screen is opened from the tab, and the FAQ from settings, so both hops go
        // through real clicks.
        SettingActivity setting = open(me("13800138000"), R.id.frament_me_setting, SettingActivity.class);
        ProblemActivity faq = open(setting, R.id.setting_problem, ProblemActivity.class);
        final ListView list = faq.findViewById(R.id.problem_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(row(list, 0), 0, 0);
        final ProDeActivity detail = next(faq, ProDeActivity.class);
        waitFor(() -> "如何更换滤芯？".equals(text(detail, R.id.prode_tiele)));
        assertEquals("关闭进水阀，逆时针旋下旧滤芯，装入新滤芯后在设备页面点击“复位”。", text(detail, R.id.prode_content));
    }

    @Test
    public void feedback() throws Exception {
        SettingActivity setting = open(me("13800138000"), R.id.frament_me_setting, SettingActivity.class);
        FeedbackActivity feedback = open(setting, R.id.setting_feedback, FeedbackActivity.class);
        // An empty submit is refused with a toast; only the second submit, with text, goes through
        // and closes the screen.
        feedback.findViewById(R.id.add_tv).performClick();
        waitForToast("内容不能为空");
        type(feedback, R.id.feedback_edit, "滤芯寿命显示不准");
        feedback.findViewById(R.id.add_tv).performClick();
        waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void applyForAgent() throws Exception {
        UpgradeActivity up = open(me("13800138000"), R.id.me_up, UpgradeActivity.class);
        type(up, R.id.up_name, "张三");
        type(up, R.id.up_phone, "13800138000");
        type(up, R.id.up_company, "星禾净水");
        type(up, R.id.up_add, "科技园路1号");
        // The form checks in a fixed order: region first, then the agreement box up_cb2; ticking
        // up_cb alone still gets the agreement toast.
        up.findViewById(R.id.up_btn).performClick();
        waitForToast("区域不能为空");
        up.findViewById(R.id.add_region_layout).performClick();
        // Accepts whatever the region picker offers first; the test only requires the result to
        // start with the expected province.
        pick();
        assertTrue(text(up, R.id.add_region_tv).startsWith("福建省"));
        ((CheckBox) up.findViewById(R.id.up_cb)).setChecked(true);
        up.findViewById(R.id.up_btn).performClick();
        waitForToast("请同意用户协议");
        ((CheckBox) up.findViewById(R.id.up_cb2)).setChecked(true);
        up.findViewById(R.id.up_btn).performClick();
        waitForToast("申请已提交，请等待审核");
        assertTrue(up.isFinishing());
    }

    @Test
    public void pickupStores() throws Exception {
        // The member has no stores, so the empty text shows together with a link to the upgrade
        // form.
        MenDianActivity none = open(me("13800138000"), R.id.me_shop, MenDianActivity.class);
        final View empty = none.findViewById(R.id.shop_null_tv);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(none.findViewById(R.id.md_up).isShown());
        open(none, R.id.md_up, UpgradeActivity.class);

        // The agent has two seed stores, and the upgrade link is hidden.
        MenDianActivity stores = open(me("13900139000"), R.id.me_shop, MenDianActivity.class);
        final ListView list = stores.findViewById(R.id.shop_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(stores.findViewById(R.id.md_up).isShown());   // an agent with stores is not offered 申请成为代理商
        assertEquals("星禾净水南山店", text(row(list, 0), R.id.mendian_item_title));
        assertEquals("广东 深圳", text(row(list, 0), R.id.mendian_item_address));
    }

    @Test
    public void qrCode() throws Exception {
        QRcodeActivity member = open(me("13800138000"), R.id.erweima, QRcodeActivity.class);
        // The member gets a no-QR toast and the common view, while the agent further down gets the
        // agent view instead.
        waitForToast("无推广二维码");
        assertEquals(View.VISIBLE, member.findViewById(R.id.qr_common).getVisibility());
        open(member, R.id.qr_up, UpgradeActivity.class);

        final QRcodeActivity agent = open(me("13900139000"), R.id.erweima, QRcodeActivity.class);
        waitFor(() -> agent.findViewById(R.id.qr_agent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, agent.findViewById(R.id.qr_common).getVisibility());
    }

    /** Picks the newest gallery image for the photo grid of that product (0: the first). */
    private static void addPhoto(InstallActivity install, int product) {
        // Each product block in layout_product_info has its own photo grid; the block's index
        // picks the grid.
        GridView grid = install.<ViewGroup>findViewById(R.id.layout_product_info).getChildAt(product).findViewById(R.id.gridView_install_photo);
        // populateItems builds the cells; the last cell is clicked each time, and its index is
        // read again on every call because the count grows as photos are added.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
        pickImage(install);
    }

    /** Picks that model in the product popup just shown. */
    private static void pickModel(int position) {
        RecyclerView models = popup().findViewById(R.id.recycle_chooseProduct);
        // Measuring and laying out the RecyclerView lets it bind view holders; without a size,
        // findViewHolderForAdapterPosition would find nothing.
        models.measure(0, 0);
        models.layout(0, 0, 1000, 1000);
        models.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The width of the one photo the sent report files under that product, as the server keeps it. */
    private static int photoWidth(JSONArray products, int product) throws Exception {
        // Each product entry in the report lists its photo URLs under "img", and exactly one is
        // expected.
        JSONArray img = products.getJSONObject(product).getJSONArray("img");
        assertEquals(1, img.length());
        // The photo is told apart by its decoded width, fetched back from the URL the server
        // returned.
        return BitmapFactory.decodeStream(new URL(img.getString(0)).openStream()).getWidth();
    }

    @Test
    public void installReport() throws Exception {
        // A 400×400 image in the camera folder is the first photo to be picked.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "install.png"))) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        final InstallActivity install = open(me("13900139000"), R.id.frament_me_install, InstallActivity.class);
        // The agent code is filled from the logged-in agent's data as the screen opens.
        assertEquals("SC0002", text(install, R.id.tv_agent_code));
        type(install, R.id.ed_customer_name, "王五");
        type(install, R.id.ed_customer_phone, "13600136000");
        type(install, R.id.ed_detail_address, "人民路8号");
        install.findViewById(R.id.lin_install_address).performClick();
        // Accepts the address picker's choice; the next pick does the same for the date.
        pick();
        install.findViewById(R.id.lin_install_date).performClick();
        pick();
        waitFor(() -> {   // the models come from the server after the screen opens
            install.findViewById(R.id.lin_product).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView models = popup.getContentView().findViewById(R.id.recycle_chooseProduct);
            // A popup opened before the models arrive has an empty list; it is dismissed and the
            // click is tried again on the next check.
            if (models.getAdapter().getItemCount() > 0) return true;
            popup.dismiss();
            return false;
        });
        pickModel(0);
        // Choosing model 0 writes its name into the product field.
        assertEquals("家用RO反渗透净水器 R400", text(install, R.id.tv_product_name));
        type(install, R.id.ed_barcode, "123456");

        addPhoto(install, 0);   // then look at it and delete it
        GridView grid = install.findViewById(R.id.gridView_install_photo);
        shadowOf(grid).populateItems();
        // Clicking the first cell, which now holds the photo just added, opens the photo viewer
        // for a result.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent view = shadowOf(install).getNextStartedActivityForResult().intent;
        PlusImageActivity plus = Robolectric.buildActivity(PlusImageActivity.class, view).setup().get();
        // Deleting in the viewer asks for confirmation; the viewer's result is then handed back
        // with request code 11, so the grid drops the photo.
        plus.findViewById(R.id.plus_delete).performClick();
        pick();
        shadowOf(install).receiveResult(view, 11, shadowOf(plus).getResultIntent());
        install.findViewById(R.id.tv_submit).performClick();
        // With no photo left, submit is refused with a toast naming the chosen product.
        waitForToast("请上传家用RO反渗透净水器 R400的安装照片！");

        // Puts the 400-pixel photo back under product 0.
        addPhoto(install, 0);
        File small = new File(dcim, "small.png");   // the second product's photo, newest in the gallery
        try (FileOutputStream out = new FileOutputStream(small)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Dating small.png a minute ahead makes it the newest image, so the next pick chooses it
        // and not install.png.
        small.setLastModified(System.currentTimeMillis() + 60000);
        install.findViewById(R.id.lin_addproduction).performClick();
        // Adding a product appends a second block at child index 1 of layout_product_info.
        View second = install.<ViewGroup>findViewById(R.id.layout_product_info).getChildAt(1);
        second.findViewById(R.id.lin_product).performClick();
        pickModel(1);
        ((TextView) second.findViewById(R.id.ed_barcode)).setText("654321");
        addPhoto(install, 1);
        install.findViewById(R.id.tv_submit).performClick();
        waitForToast("安装报单上传成功！");
        assertTrue(install.isFinishing());
        // Exactly one report is expected to have been logged, which also shows that the earlier
        // refused submit sent nothing.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("ClientKey");   // the report as the app sends it
        assertEquals(1, sent.size());
        JSONArray products = new JSONObject(sent.get(0).msg).getJSONArray("product");
        // A width of 400 under product 0 and 20 under product 1 shows each photo was filed under
        // its own product.
        assertEquals(400, photoWidth(products, 0));
        assertEquals(20, photoWidth(products, 1));
    }

    @Test
    public void news() throws Exception {
        ThirdActivity news = Robolectric.buildActivity(ThirdActivity.class).setup().get();
        final TabLayout tabs = news.findViewById(R.id.sliding_tabs);
        // The news tabs and the first tab's list both load from the server, so each is waited for
        // before reading.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("行业资讯", tabs.getTabAt(0).getText().toString());
        final ListView list = news.findViewById(R.id.Page_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("饮用水新国标发布", text(row(list, 0), R.id.page_item_title));
        // Row 0 is checked for both the headline and its date text.
        assertEquals("2024-02-01", text(row(list, 0), R.id.page_item_time));
    }
}
