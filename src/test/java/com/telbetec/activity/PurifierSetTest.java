package com.telbetec.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telbetec.Screens;
import com.telbetec.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.telbetec.Screens.pick;
import static com.telbetec.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A local BroadLink device on the 设备 tab → PurifierActivity → 设置 (SetActivity); the frame goes
 * through BLNetwork, the screen shows its answer. Local devices: 0 softener, 1 central softener, 2 central
 * purifier, 3 central purifier off line (stubs/cn/com/broadlink/blnetwork/devices.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PurifierSetTest {

    /** Taps the local device at position on the 设备 tab, then 设置. */
    private SetActivity open(int position) throws Exception {
        MainTabNewActivity tab = Screens.login("13800138000", "123456");
        Screens.localDevice(tab, position).findViewById(R.id.item_linearLayout).performClick();
        return settings(Screens.next(tab, PurifierActivity.class));
    }

    private static SetActivity settings(PurifierActivity purifier) {
        return Screens.open(purifier, R.id.purifier_set, SetActivity.class);
    }

    @Test
    public void setClock() throws Exception {
        SetActivity set = open(1);
        set.findViewById(R.id.set_time_now).performClick();
        pick(8, 30);
        waitForToast("设置成功！");
    }

    @Test
    public void setBackwashTotal() throws Exception {
        SetActivity set = open(1);
        set.findViewById(R.id.set_fcx_all).performClick();
        View popup = Screens.popup();
        ((EditText) popup.findViewById(R.id.setfcx_integer)).setText("12");
        ((EditText) popup.findViewById(R.id.setfcx_decimals)).setText("5");
        popup.findViewById(R.id.ok).performClick();
        waitForToast("设置成功！");
    }

    /** A central purifier's settings: the flow rows, no salt. */
    @Test
    public void setContinuousOutputLimit() throws Exception {
        SetActivity set = open(2);
        assertEquals(View.VISIBLE, set.findViewById(R.id.set_sunshi).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.set_salt).getVisibility());
        set.findViewById(R.id.set_lianxu).performClick();
        pick(30);
        waitForToast("设置成功！");
    }

    /** A softener's settings: salt, no flow rows. */
    @Test
    public void setSaltReminder() throws Exception {
        SetActivity set = open(0);
        assertEquals(View.GONE, set.findViewById(R.id.set_lianxu).getVisibility());
        set.findViewById(R.id.set_salt).performClick();
        pick(2);
        waitForToast("设置成功！");
    }

    @Test
    public void vacationModeOn() throws Exception {
        SetActivity set = open(1);
        set.findViewById(R.id.set_dujia).performClick();
        Screens.confirm();
        waitForToast("设置成功！");
    }

    @Test
    public void startWaterSupply() throws Exception {
        SetActivity set = open(1);
        set.findViewById(R.id.set_gongshui).performClick();
        waitForToast("设置成功！");
    }

    /** 本地设备 opens a device by its name, whatever its state: the off-line one answers nothing. */
    @Test
    public void offLineDeviceShowsTheError() throws Exception {
        FacilityActivity local = Screens.open(Screens.login("13800138000", "123456"), R.id.home_local, FacilityActivity.class);
        shadowOf((ListView) local.findViewById(R.id.fac_list)).performItemClick(3);
        SetActivity set = settings(Screens.next(local, PurifierActivity.class));
        set.findViewById(R.id.set_gongshui).performClick();
        waitForToast("错误：-2");
    }
}
