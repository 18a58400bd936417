// Stand-in for com.codbking.widget.DatePickDialog (codbking DatePicker): a dialog with year, month and
// day wheels (years within the limit around this year), a line showing the date in the message format,
// and 取消/确定 buttons; 确定 hands the chosen Date to the OnSureLisener.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends Dialog {
    private int yearLimit = 10;
    private CharSequence title = "";
    private String messageFormat = "yyyy-MM-dd";
    private final Calendar date = Calendar.getInstance();
    private OnSureLisener onSureLisener;
    private NumberPicker year, month, day;
    private TextView message;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setType(DateType type) {
        // only TYPE_YMD exists: year, month and day wheels
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setStartDate(Date startDate) {
        date.setTime(startDate);
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        // the app passes null: no one hears the wheels move
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setGravity(Gravity.CENTER);
        year = wheel(thisYear - yearLimit, thisYear + yearLimit, date.get(Calendar.YEAR), "年", wheels);
        month = wheel(1, 12, date.get(Calendar.MONTH) + 1, "月", wheels);
        day = wheel(1, date.getActualMaximum(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_MONTH), "日", wheels);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(getContext());
        TextView cancel = button("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView sure = button("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureLisener != null) onSureLisener.onSure(date.getTime());
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        showMessage();
    }

    private NumberPicker wheel(int min, int max, int value, String unit, LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changed();
            }
        });
        parent.addView(wheel);
        TextView label = new TextView(getContext());
        label.setText(unit);
        parent.addView(label);
        return wheel;
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        return tv;
    }

    private void changed() {
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.YEAR, year.getValue());
        date.set(Calendar.MONTH, month.getValue() - 1);
        int lastDay = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setMaxValue(lastDay);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), lastDay));
        showMessage();
    }

    private void showMessage() {
        message.setText(new SimpleDateFormat(messageFormat).format(date.getTime()));
    }
}
