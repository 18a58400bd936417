// Stand-in for cn.qqtheme.framework.picker.TimePicker (AndroidPicker): hour (0-23) and minute wheels
// starting at the present time; on submit hands two-digit hour and minute texts to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class TimePicker extends WheelPicker {
    private OnTimePickListener onTimePickListener;
    private NumberPicker hourWheel, minuteWheel;

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    /** mode: 0 = 24-hour clock, the only one the app uses. */
    public TimePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        Calendar now = Calendar.getInstance();
        LinearLayout row = row();
        hourWheel = wheel(numbers(24), now.get(Calendar.HOUR_OF_DAY));
        minuteWheel = wheel(numbers(60), now.get(Calendar.MINUTE));
        row.addView(hourWheel);
        row.addView(text("时", textColor));
        row.addView(minuteWheel);
        row.addView(text("分", textColor));
        return row;
    }

    private static String[] numbers(int count) {
        String[] s = new String[count];
        for (int i = 0; i < count; i++) s[i] = (i < 10 ? "0" : "") + i;
        return s;
    }

    @Override
    protected void onSubmit() {
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(numbers(24)[hourWheel.getValue()], numbers(60)[minuteWheel.getValue()]);
        }
    }
}
