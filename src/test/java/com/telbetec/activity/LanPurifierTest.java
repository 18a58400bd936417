package com.telbetec.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.telbetec.Screens;
import com.telbetec.json.DeviceInfo2;
import com.telbetec.utils.CircleProgressView;
import com.telbetec.utils.DButils.DButils;
import com.telbetec.utils.DButils.FacilityBase;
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
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import landevice.LanDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D7b/D9: the LAN purifier screen EndActivity2, opened from the 设备 tab's local devices, fed by a LanDevice
 * (SQ0001) on the phone's loopback LAN. Its report: TDS 180/12, 净水 860 L 500 ml, 纯水 320 L 250 ml.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LanPurifierTest {
    private Context app;
    private LanDevice device;
    private ActivityController<EndActivity2> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        device = new LanDevice("SQ0001", new byte[6], "HomeWiFi", "12345678");
        device.period = 200;
        device.start();
        // the LAN purifier the phone saw before (SQ0000), as EndActivity2 stored it
        ContentValues row = new ContentValues();
        row.put("facilityid", "SQ0000");
        row.put("name", "萨奇反渗透净水器B");
        row.put("mac", "0");
        new FacilityBase(app).getWritableDatabase().insert("Facility", null, row);
        app.getSharedPreferences("facilityID", 0).edit().putString("facilityID", "SQ0000").commit();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        device.stop();
    }

    /** Runs the main looper with its clock moving (the circles animate) until done holds. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }

    /** The filter life a circle draws. */
    private static int life(EndActivity2 end, int id) throws Exception {
        Field value = CircleProgressView.class.getDeclaredField("value");
        value.setAccessible(true);
        return Math.round(value.getFloat(end.findViewById(id)));
    }

    /** Logs in and taps the device among the local ones on the 设备 tab. */
    private EndActivity2 open() throws Exception {
        RecyclerView devices = Screens.login("13800138000", "123456").findViewById(R.id.home_recyclerview);
        waitFor(() -> devices.findViewHolderForAdapterPosition(0) != null);
        RecyclerView local = devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.headview_recyclerview);
        waitFor(() -> local.findViewHolderForAdapterPosition(0) != null);
        local.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_linearLayout).performClick();
        Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(EndActivity2.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(EndActivity2.class, next).setup();
        return screen.get();
    }

    @Test
    public void d7b_monitorLanPurifier() throws Exception {
        Screens.post("http://api.example/index/Water/reset", "jsonData",
                "{\"puid\":\"13800138000\",\"filterName\":\"PP\",\"PP_JwaterFlow\":600,\"PP_CwaterFlow\":200}");
        final EndActivity2 end = open();
        // PP from the server's baseline: 16 - (860-600 + (320-200)*3) / ((4400 - 2*180) / 16)
        waitFor(() -> life(end, R.id.circleView_pp) == 14);
        assertEquals(9, life(end, R.id.circleView_c1));   // no baseline: 16 - (860 + 320*3) / 252
        assertEquals("一键购芯", Screens.text(end, R.id.text_hint));   // C1 at 10 or below
        assertEquals("180", Screens.text(end, R.id.tds1));
        assertEquals("12", Screens.text(end, R.id.tds2));
        assertEquals("净水: 860L", Screens.text(end, R.id.tv_jing));
        assertEquals("纯水: 320L", Screens.text(end, R.id.tv_chun));
        assertEquals("1180", Screens.text(end, R.id.litre1));
        assertEquals(".25L", Screens.text(end, R.id.litre2));
        // the new device takes the old one's place in the Facility table and in facilityID
        List<DeviceInfo2> rows = DButils.queryData(app);
        assertEquals(1, rows.size());
        assertEquals("SQ0001", rows.get(0).getFacilityid());
        assertEquals(Integer.valueOf(1180), rows.get(0).getAll());
        assertEquals("SQ0001", app.getSharedPreferences("facilityID", 0).getString("facilityID", ""));
    }

    @Test
    public void d9b_resetFilterRestartsOnlyItsLife() throws Exception {
        final EndActivity2 end = open();
        waitFor(() -> life(end, R.id.circleView_c1) == 9 && life(end, R.id.circleView_pp) == 9);
        end.findViewById(R.id.circleView_c1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> life(end, R.id.circleView_c1) == 16);   // baseline saved at 860/320 and read back
        assertEquals(9, life(end, R.id.circleView_pp));
    }
}
