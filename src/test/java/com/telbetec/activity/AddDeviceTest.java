/*
 * Fakes a connected WiFi named HomeWiFi in Robolectric's WifiManager and ConnectivityManager, and
 * starts a LanDevice on that network before the test, stopping it after. The test then walks from
 * ChooseActivity, which lists the device it finds, through ChooseDetailActivity to
 * EspTouchActivity. It types the WiFi password there and expects the configuration to succeed for
 * that device.
 */
package com.telbetec.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.esptouch.EspTouchActivity;
import com.telbetec.www.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import landevice.LanDevice;

import static com.telbetec.Screens.open;
import static com.telbetec.Screens.row;
import static com.telbetec.Screens.text;
import static com.telbetec.Screens.type;
import static com.telbetec.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ChooseActivity finds the LAN device, and the WiFi goes to a new device through EspTouchActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private LanDevice device;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // EspTouchActivity shows this SSID as 'WiFi：HomeWiFi', as the assert below checks.
        shadowOf(wifi).setSSID("HomeWiFi");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The device is built with the same SSID and password 12345678 that the test types, so
        // configuring it can succeed.
        device = new LanDevice("SQ0001", new byte[]{0x18, (byte) 0xfe, 0x34, 0x01, 0x02, 0x03}, "HomeWiFi", "12345678").start();
    }

    @After
    public void tearDown() {
        // Stops the device started in setUp, so the next test starts its own.
        device.stop();
    }

    @Test
    public void findAndConfigureDevice() throws Exception {
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        final ListView list = choose.findViewById(R.id.choose_lv);
        // The list has no adapter until the search has answered, so its adapter marks the end of
        // the wait.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("萨奇反渗透净水器B SQ0001", text(row(list, 0), R.id.ch_it_title));

        ChooseDetailActivity detail = open(choose, R.id.add_device, ChooseDetailActivity.class);
        EspTouchActivity esp = open(detail, R.id.choose_detail_next, EspTouchActivity.class);
        assertEquals("WiFi：HomeWiFi", text(esp, R.id.esp_ssid));
        type(esp, R.id.esp_password, "12345678");
        esp.findViewById(R.id.esp_confirm).performClick();
        final TextView result = esp.findViewById(R.id.esp_result);
        // Either outcome ends the wait, so a failed configuration shows in the assert below with
        // its message rather than as a timeout.
        waitFor(() -> result.getText().toString().startsWith("配置成功") || result.getText().toString().startsWith("配置失败"));
        assertEquals("配置成功，设备：18fe34010203", result.getText().toString());
    }
}
