package com.telbetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.utils.DButils.DButils;
import com.telbetec.www.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.telbetec.Screens.click;
import static com.telbetec.Screens.drawnText;
import static com.telbetec.Screens.localDevice;
import static com.telbetec.Screens.pick;
import static com.telbetec.Screens.text;
import static com.telbetec.Screens.waitFor;
import static com.telbetec.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The devices of the 设备 tab, against the IoT platform stand-in and its data file
 * (stubs/com/miot/android/platform.json): user 13800138000 with devices 20001 (RO purifier, work
 * state 5, on), 20002 (pre-filter), 20003 (Saatchi C) and 20004 (offline), in that order; and the local
 * devices of the BroadLink stand-in (stubs/cn/com/broadlink/blnetwork/devices.json): a softener, a
 * central softener, a central purifier and an off-line central purifier, in that order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DeviceJobsTest {
    /**
     * The application; open reads started intents from its shadow, and the preferences the tests
     * check are its own.
     */
    private Context app;
    /**
     * Kept so deleteLocalDevice can pause, stop and restart the tab.
     */
    private ActivityController<MainTabNewActivity> tabScreen;
    private MainTabNewActivity tab;
    private RecyclerView devices;
    /**
     * The one device screen the test opened, or null when it opened none.
     */
    private ActivityController<?> screen;

    @Before
    public void login() {
        app = RuntimeEnvironment.getApplication();
        // cuid 10001 matches the extra openDevices passes; failedPlatformLoginCountsNoCloudDevices
        // overwrites the password stored here.
        app.getSharedPreferences("data", 0).edit().putString("username", "13800138000")
                .putString("password", "123456").putString("cuid", "10001").putString("user_id", "1").commit();
    }

    /** Ends the device screen the test opened (EndActivity's polling thread stops there). */
    @After
    public void close() {
        // Only screens opened through openDevice are ended here; the tab is left as it is.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private void openDevices() throws Exception {
        tabScreen = Robolectric.buildActivity(MainTabNewActivity.class,
                new Intent(app, MainTabNewActivity.class).putExtra("cuid", "10001")).setup();
        tab = tabScreen.get();
        devices = tab.findViewById(R.id.home_recyclerview);
        // Position 4 is the last cloud device, so its holder exists only once the platform's list
        // has arrived.
        waitFor(() -> devices.findViewHolderForAdapterPosition(4) != null);
    }

    private View row(int position) {
        // Only rows that are laid out have a holder; the h1600dp qualifier gives the list room for
        // all five.
        return devices.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Takes the next intent started through the application and checks that it targets the
        // expected screen; reading it consumes it, so each start can be opened only once.
        Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Also reports window focus, as a screen gets once it is shown.
        return Robolectric.buildActivity(screen, next).setup().windowFocusChanged(true);
    }

    private <T extends Activity> T openDevice(int position, Class<T> type) throws Exception {
        openDevices();
        row(position).findViewById(R.id.item_linearLayout).performClick();
        ActivityController<T> controller = open(type);
        screen = controller;
        return controller.get();
    }

    private static String question() {
        // The question text sits in the custom dialog's tv_dialog_message.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
    }

    private static int resId(Drawable drawable) {
        // The resource a drawable was created from lets tests compare icons and backgrounds by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void devicesWithTheirState() throws Exception {
        openDevices();
        // Row 1 is device 20001, row 2 is 20002 and row 4 is the offline 20004.
        assertEquals("萨奇中央反渗透净水器A", text(row(1), R.id.home_item_name));
        assertEquals("在线", text(row(1), R.id.home_item_state));
        assertEquals("萨奇前置过滤器", text(row(2), R.id.home_item_name));
        assertEquals("离线", text(row(4), R.id.home_item_state));
        // Work state 5 shows as the leakage message only once the state arrives, after the name
        // and online state.
        waitFor(() -> "漏水保护被激活,请检查设备!".equals(text(row(1), R.id.home_item_workState)));
        // The tab stores its count of cloud devices, four here, under "size".
        assertEquals(4, app.getSharedPreferences("size", 0).getInt("size", 0));
        assertEquals("萨奇软水机", text(localDevice(tab, 0), R.id.home_item_name));
        assertEquals("萨奇中央净水机", text(localDevice(tab, 3), R.id.home_item_name));
    }

    @Test
    public void offLineLocalDevice() throws Exception {
        openDevices();
        // Local index 3 is the off-line central purifier: a toast shows and no screen starts.
        localDevice(tab, 3).findViewById(R.id.item_linearLayout).performClick();
        waitForToast("该设备不在线");
        assertNull(shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void failedPlatformLoginCountsNoCloudDevices() throws Exception {
        app.getSharedPreferences("data", 0).edit().putString("password", "654321").commit();
        app.getSharedPreferences("size", 0).edit().putInt("size", 4).commit();   // the account before
        Robolectric.buildActivity(MainTabNewActivity.class).setup();
        // With the wrong password the platform login fails, and the stored count drops from the
        // earlier 4 to 0; the -1 default keeps a missing value from passing.
        waitFor(() -> app.getSharedPreferences("size", 0).getInt("size", -1) == 0);
    }

    @Test
    public void renameLocalDevice() throws Exception {
        openDevices();
        localDevice(tab, 0).findViewById(R.id.rename_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_rename)).setText("厨房软水机");
        confirm();
        // The rename reaches the local database at once, but the list shows it only after it
        // reloads.
        assertEquals("厨房软水机", DButils.queryData(app).get(0).getName());
        waitFor(() -> "厨房软水机".equals(text(localDevice(tab, 0), R.id.home_item_name)));
    }

    @Test
    public void deleteLocalDevice() throws Exception {
        openDevices();
        String deleted = text(localDevice(tab, 0), R.id.home_item_name);
        localDevice(tab, 0).findViewById(R.id.right_menu).performClick();
        // The database and the header's device list both drop from four to three right away.
        assertEquals(3, DButils.queryData(app).size());
        assertEquals(3, ((RecyclerView) row(0).findViewById(R.id.headview_recyclerview)).getAdapter().getItemCount());
        localDevice(tab, 2).findViewById(R.id.item_linearLayout).performClick();   // the off-line one, now third
        waitForToast("该设备不在线");
        // to 添加设备 and back: the tab resumes and the device stays deleted
        tab.findViewById(R.id.home_add).performClick();
        // Leaving for ChooseActivity and coming back runs the tab through pause, stop, restart and
        // resume; idling the looper lets the resume's reload finish before the checks.
        tabScreen.pause().stop();
        open(ChooseActivity.class).pause().stop().destroy();
        tabScreen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, DButils.queryData(app).size());
        assertEquals(3, ((RecyclerView) row(0).findViewById(R.id.headview_recyclerview)).getAdapter().getItemCount());
        // After the reload, the first local device is no longer the deleted one.
        assertNotEquals(deleted, text(localDevice(tab, 0), R.id.home_item_name));
    }

    @Test
    public void shareDevice() throws Exception {
        openDevices();
        // Sharing goes from 添加设备 to ChooseActivity to shareDeviceActivity, then adds a phone
        // number through the share dialog.
        tab.findViewById(R.id.home_add).performClick();
        ChooseActivity choose = open(ChooseActivity.class).get();
        choose.findViewById(R.id.share_device).performClick();
        shareDeviceActivity share = open(shareDeviceActivity.class).get();
        share.findViewById(R.id.add_share).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_sharename)).setText("13900139000");
        confirm();
        final ListView list = share.findViewById(R.id.listView);
        waitFor(() -> shadowOf(list).findIndexOfItemContainingText("13900139000") >= 0);
    }

    @Test
    public void removeShare() throws Exception {
        ActivityController<shareDeviceActivity> controller = Robolectric.buildActivity(shareDeviceActivity.class).setup();
        final ListView list = controller.get().findViewById(R.id.listView);
        waitFor(() -> shadowOf(list).findIndexOfItemContainingText("13700000000") >= 0);
        // The delete icon on that share's row asks again, and tv_dialog_delete confirms.
        shadowOf(list).findItemContainingText("13700000000").findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete).performClick();
        waitForToast("删除成功");   // the focus came back as the dialog closed, before this answer
        waitFor(() -> shadowOf(list).findIndexOfItemContainingText("13700000000") < 0);
    }

    @Test
    public void monitorPurifier() throws Exception {
        // Position 3 is device 20003, the Saatchi C.
        SaatchiCActivity purifier = openDevice(3, SaatchiCActivity.class);
        waitFor(() -> "设备已连接".equals(text(purifier, R.id.text_hint)));
        assertEquals("净水: 1200L", text(purifier, R.id.tv_jing));
        assertEquals("纯水: 800L", text(purifier, R.id.tv_chun));
        assertEquals("进水水质： 差", text(purifier, R.id.textView2));
        // The filtered volume is split over two views: litre1 holds the integer part with its
        // point, litre2 the decimals and unit.
        assertEquals("2000L", text(purifier, R.id.litre1) + text(purifier, R.id.litre2));
    }

    /** EndActivity after the device's first report, which it asks for every 3 s; the report enables tv_restor. */
    private EndActivity endWithReport() throws Exception {
        // Position 1 is device 20001, the RO purifier.
        final EndActivity end = openDevice(1, EndActivity.class);
        waitFor(() -> "设备已连接".equals(text(end, R.id.text_hint)));
        return end;
    }

    @Test
    public void monitorRoPurifier() throws Exception {
        final EndActivity end = endWithReport();
        assertEquals("TDS: 180", text(end, R.id.tds1));
        assertEquals("TDS: 12", text(end, R.id.tds2));
        assertEquals("1234.56L", text(end, R.id.litre1) + text(end, R.id.litre2));
        assertEquals("净水: 1000.50L", text(end, R.id.tv_jing));
        assertEquals("纯水: 234.06L", text(end, R.id.tv_chun));
        // The filter circles draw their numbers on a canvas, so the test reads them with drawnText
        // and waits for them.
        waitFor(() -> "20".equals(drawnText(end.findViewById(R.id.circleView_pp)))
                && "150".equals(drawnText(end.findViewById(R.id.circleView_ro))));
    }

    @Test
    public void powerFollowsTheReport() throws Exception {
        final TextView off = endWithReport().findViewById(R.id.tv_off);
        assertEquals("关机", off.getText().toString());
        off.performClick();
        assertEquals("是否关机？", question());
        confirm();
        // The label is only waited for after confirming, as it changes when a later report shows
        // the new power state.
        waitFor(() -> "开机".equals(off.getText().toString()));
        off.performClick();
        assertEquals("是否开机？", question());
        confirm();
        waitFor(() -> "关机".equals(off.getText().toString()));
    }

    @Test
    public void resetFilter() throws Exception {
        final EndActivity end = endWithReport();
        final View c1 = end.findViewById(R.id.rel_c1);
        // C1 starts on the endred background; after the reset it should show endbacg.
        assertEquals(R.drawable.endred, resId(c1.getBackground()));
        end.findViewById(R.id.tv_restor).performClick();
        // Idling runs the click's pending work, so the choice dialog exists before its C1 entry is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "C1");
        confirm();
        waitFor(() -> resId(c1.getBackground()) == R.drawable.endbacg);
    }

    @Test
    public void clearFilteredVolume() throws Exception {
        final EndActivity end = endWithReport();
        end.findViewById(R.id.tv_restor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "过滤量");
        confirm();
        // A cleared volume reads 0. and 00L across the two views.
        waitFor(() -> "0.".equals(text(end, R.id.litre1)));
        assertEquals("00L", text(end, R.id.litre2));
    }

    @Test
    public void buyFilter() throws Exception {
        final EndActivity end = openDevice(1, EndActivity.class);
        end.findViewById(R.id.circleView_pp).performClick();
        // Clicking a filter circle asks to buy; confirming before end.list holds the shop's
        // entries opens nothing.
        confirm();   // before the shop's sections came: nothing opens
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
        end.findViewById(R.id.circleView_pp).performClick();
        // The store opened is the sixth entry, so more than five must have loaded.
        waitFor(() -> end.list.size() > 5);
        confirm();
        Intent store = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(StoreItemActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(end.list.get(5).getId(), store.getStringExtra("STORE_ID"));
    }

    private FilterActivity filterWithReport() throws Exception {
        final FilterActivity filter = openDevice(2, FilterActivity.class);
        // The water total appears only with the first report, which also fills pressure,
        // temperature and flow.
        waitFor(() -> "3500L".equals(text(filter, R.id.tv_waterSum)));
        return filter;
    }

    @Test
    public void monitorPreFilter() throws Exception {
        FilterActivity filter = filterWithReport();
        assertEquals("2.5", text(filter, R.id.tv_waterPress));
        assertEquals("18", text(filter, R.id.tv_waterTemp));
        assertEquals("12L/min", text(filter, R.id.tv_flowSpeed));
        char[] report = new char[54];   // a report whose alarm word, 0x82000000, has its top bit set
        report[47] = 0x82;
        // The report goes straight to the screen's receive method for device 20002; idling the
        // looper then runs the UI work it queued.
        filter.reciverDevice(20002, new String(report));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("水压异常报警", text(filter, R.id.tv_marqueeView));
    }

    @Test
    public void inletValve() throws Exception {
        FilterActivity filter = filterWithReport();
        final TextView valve = filter.findViewById(R.id.tv_inSwitch);
        // Index 1 of the compound drawables is the top one; its resource id changes when the valve
        // state does.
        final int before = resId(valve.getCompoundDrawables()[1]);
        valve.performClick();
        confirm();
        waitFor(() -> resId(valve.getCompoundDrawables()[1]) != before);
    }

    @Test
    public void flushValve() throws Exception {
        FilterActivity filter = filterWithReport();
        final TextView valve = filter.findViewById(R.id.tv_outSwitch);
        final int before = resId(valve.getCompoundDrawables()[1]);
        valve.performClick();
        confirm();
        waitFor(() -> resId(valve.getCompoundDrawables()[1]) != before);
    }

    private FilterSettingActivity settings(FilterActivity filter) {
        // The settings screen is built from the intent the filter screen started, so a fresh one
        // carries the latest report's values.
        filter.findViewById(R.id.tv_filter_set).performClick();
        return open(FilterSettingActivity.class).get();
    }

    /** Settings again after the pre-filter's next report (it is polled every 3 s). */
    private FilterSettingActivity settingsAfterPoll(FilterActivity filter) throws Exception {
        // Forty rounds of 10 ms real sleep plus 100 ms looper time advance 4 s, past the 3 s poll,
        // while the polling thread gets time to run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return settings(filter);
    }

    @Test
    public void flushSchedule() throws Exception {
        FilterActivity filter = filterWithReport();
        FilterSettingActivity settings = settings(filter);
        settings.findViewById(R.id.rel_cleanInterval).performClick();
        assertEquals("35.0m³", text(settings, R.id.tv_waterSum));   // waterSum 35000 L
        pick(9);   // 10 天
        settings = settingsAfterPoll(filter);
        // The new interval shows only once a later report has carried it back.
        assertEquals("10天", text(settings, R.id.tv_cleanInterval));
    }

    @Test
    public void singleDrawLimit() throws Exception {
        FilterActivity filter = filterWithReport();
        FilterSettingActivity settings = settings(filter);
        settings.findViewById(R.id.rel_singleWaterMax).performClick();
        pick(4);   // 500 升
        settings = settingsAfterPoll(filter);
        assertEquals("500升", text(settings, R.id.tv_singleWaterMax));
    }

    @Test
    public void clearAlarm() throws Exception {
        final FilterActivity filter = filterWithReport();
        final TextView marquee = filter.findViewById(R.id.tv_marqueeView);
        assertEquals("水压异常报警", marquee.getText().toString());
        FilterSettingActivity settings = settings(filter);
        settings.findViewById(R.id.rel_alertlifted).performClick();
        confirm();
        // The marquee empties only once a report without the alarm arrives.
        waitFor(() -> "".equals(marquee.getText().toString()));
    }
}
