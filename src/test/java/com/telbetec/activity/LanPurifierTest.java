package com.telbetec.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.telbetec.Screens;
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

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import landevice.LanDevice;

import static com.telbetec.Screens.drawnText;
import static com.telbetec.Screens.text;
import static com.telbetec.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The LAN purifier screen EndActivity2, fed by a LanDevice (SQ0001) on the phone's loopback LAN.
 * Its report: TDS 180/12, 净水 860 L 500 ml, 纯水 320 L 250 ml. The first time, it is reached from 本地设备
 * (FacilityActivity opens it for the names it has no other screen for: the first, the BroadLink softener).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LanPurifierTest {
    private LanDevice device;
    private ActivityController<EndActivity2> screen;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        device = new LanDevice("SQ0001", new byte[6], "HomeWiFi", "12345678");
        device.period = 200;
        device.start();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        device.stop();
    }

    /** Logs in, opens 本地设备 on the 设备 tab and taps its first device; returns the screen once the device reported. */
    private EndActivity2 open() throws Exception {
        FacilityActivity local = Screens.open(Screens.login("13800138000", "123456"), R.id.home_local, FacilityActivity.class);
        shadowOf((ListView) local.findViewById(R.id.fac_list)).performItemClick(0);
        screen = Robolectric.buildActivity(EndActivity2.class, shadowOf(local).getNextStartedActivity()).setup();
        waitFor(() -> "180".equals(text(screen.get(), R.id.tds1)));
        return screen.get();
    }

    /** A report sent to the phone's port 8802 from elsewhere on the LAN. */
    private static void report(String text) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] bytes = text.getBytes("UTF-8");
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 8802));
        }
    }

    private static String life(EndActivity2 end, int circle) {
        return drawnText(end.findViewById(circle));
    }

    @Test
    public void monitorLanPurifier() throws Exception {
        Screens.post("http://api.example/index/Water/reset", "jsonData",
                "{\"puid\":\"13800138000\",\"filterName\":\"PP\",\"PP_JwaterFlow\":600,\"PP_CwaterFlow\":200}");
        final EndActivity2 end = open();
        // PP from the server's baseline: 16 - (860-600 + (320-200)*3) / ((4400 - 2*180) / 16)
        waitFor(() -> "14".equals(life(end, R.id.circleView_pp)));
        assertEquals("9", life(end, R.id.circleView_c1));   // no baseline: 16 - (860 + 320*3) / 252
        assertEquals("一键购芯", text(end, R.id.text_hint));   // C1 at 10 or below
        assertEquals("12", text(end, R.id.tds2));
        assertEquals("净水: 860L", text(end, R.id.tv_jing));
        assertEquals("纯水: 320L", text(end, R.id.tv_chun));
        assertEquals("1180.25L", text(end, R.id.litre1) + text(end, R.id.litre2));
        // a longer report (inlet TDS 800, id SQ000123), then the device's own, shorter one
        report("3.32.1.244.3.92.0.12.0.250.1.64.SQ000123");
        waitFor(() -> "800".equals(text(end, R.id.tds1)));
        waitFor(() -> "180".equals(text(end, R.id.tds1))
                && "SQ0001".equals(end.getSharedPreferences("facilityID", 0).getString("facilityID", "")));
        // kept among the local devices: the 设备 tab lists it after the BroadLink ones and opens its screen
        MainTabNewActivity tab = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        View row = Screens.localDevice(tab, 4);
        assertEquals("总通水量：1180L", text(row, R.id.home_all_tv));
        assertEquals("进水TDS：180", text(row, R.id.home_raw_tv));
        assertEquals("出水TDS：12", text(row, R.id.home_quality_tv));
        row.findViewById(R.id.item_linearLayout).performClick();
        assertEquals(EndActivity2.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(tab).getNextStartedActivity());   // once
        // the softener deleted, back last on the next start; a row deleted above it: it gets the LAN row's view
        Screens.localDevice(tab, 0).findViewById(R.id.right_menu).performClick();
        tab = Robolectric.buildActivity(MainTabNewActivity.class).setup().get();
        Screens.localDevice(tab, 0).findViewById(R.id.right_menu).performClick();
        assertEquals("萨奇软水机", text(Screens.localDevice(tab, 3), R.id.home_item_name));
        assertEquals("", text(Screens.localDevice(tab, 3), R.id.home_quality_tv));
    }

    @Test
    public void resetFilterRestartsOnlyItsLife() throws Exception {
        final EndActivity2 end = open();
        waitFor(() -> "9".equals(life(end, R.id.circleView_c1)) && "9".equals(life(end, R.id.circleView_pp)));
        end.findViewById(R.id.circleView_c1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(() -> "16".equals(life(end, R.id.circleView_c1)));   // baseline saved at 860/320 and read back
        assertEquals("9", life(end, R.id.circleView_pp));
        screen.pause().stop().destroy();
        screen = null;
        new DatagramSocket(8802).close();   // closed, the screen holds its port no more
    }

    @Test
    public void buyFiltersOpensTheShop() throws Exception {
        final EndActivity2 end = open();
        waitFor(() -> "一键购芯".equals(text(end, R.id.text_hint)));
        end.findViewById(R.id.text_hint).performClick();
        MainTabNewActivity tab = Screens.next(end, MainTabNewActivity.class);
        assertTrue(tab.findViewById(R.id.tv_search).isShown());
        assertFalse(tab.findViewById(R.id.home_recyclerview).isShown());
    }
}
