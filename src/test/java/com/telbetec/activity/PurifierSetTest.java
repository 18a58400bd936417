package com.telbetec.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbetec.json.DeviceInfo2;
import com.telbetec.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** D18-D23: PurifierActivity → SetActivity, the frame goes through BLNetwork, the screen shows its answer. */
@RunWith(RobolectricTestRunner.class)
public class PurifierSetTest {

    private SetActivity open(int homeset, String mac) {
        DeviceInfo2 info = new DeviceInfo2("1", 5, "3.2", 0, mac, "1", "萨奇中央软水机", 0, 0, 0, 0, "");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PurifierActivity.class)
                .putExtra("FAC_MAC", info).putExtra("homeset", homeset);
        PurifierActivity purifier = Robolectric.buildActivity(PurifierActivity.class, start).setup().get();
        purifier.findViewById(R.id.purifier_set).performClick();
        Intent next = shadowOf(purifier).getNextStartedActivity();
        return Robolectric.buildActivity(SetActivity.class, next).setup().get();
    }

    /** Sets the picker's wheels and presses its 确定. */
    private void pick(int... values) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> wheels = views(root, NumberPicker.class, null);
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.get(i)).setValue(values[i]);
        }
        views(root, TextView.class, "确定").get(0).performClick();
    }

    private static List<View> views(View v, Class<?> type, String text) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            found.add(v);
        }
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) v).getChildAt(i), type, text));
            }
        }
        return found;
    }

    private static String toast() throws InterruptedException {
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void d18_setClock() throws Exception {
        SetActivity set = open(9, "b4430d112233");
        set.findViewById(R.id.set_time_now).performClick();
        pick(8, 30);
        assertEquals("设置成功！", toast());
    }

    @Test
    public void d19_setBackwashTotal() throws Exception {
        SetActivity set = open(9, "b4430d112233");
        set.findViewById(R.id.set_fcx_all).performClick();
        PopupWindow popu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popu.getContentView().findViewById(R.id.setfcx_integer)).setText("12");
        ((EditText) popu.getContentView().findViewById(R.id.setfcx_decimals)).setText("5");
        popu.getContentView().findViewById(R.id.ok).performClick();
        assertEquals("设置成功！", toast());
    }

    @Test
    public void d20_setContinuousOutputLimit() throws Exception {
        SetActivity set = open(11, "b4430d112233");
        set.findViewById(R.id.set_lianxu).performClick();
        pick(30);
        assertEquals("设置成功！", toast());
    }

    @Test
    public void d21_setSaltReminder() throws Exception {
        SetActivity set = open(5, "b4430d112233");
        set.findViewById(R.id.set_salt).performClick();
        pick(2);
        assertEquals("设置成功！", toast());
    }

    @Test
    public void d22_vacationModeOn() throws Exception {
        SetActivity set = open(9, "b4430d112233");
        set.findViewById(R.id.set_dujia).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("设置成功！", toast());
    }

    @Test
    public void d23_startWaterSupply() throws Exception {
        SetActivity set = open(9, "b4430d112233");
        set.findViewById(R.id.set_gongshui).performClick();
        assertEquals("设置成功！", toast());
    }

    @Test
    public void deviceWithoutMacShowsTheError() throws Exception {
        SetActivity set = open(9, null);
        set.findViewById(R.id.set_gongshui).performClick();
        assertEquals("错误：-2", toast());
    }
}
