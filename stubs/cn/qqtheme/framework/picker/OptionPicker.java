// Stand-in for cn.qqtheme.framework.picker.OptionPicker (AndroidPicker): one wheel of texts with a unit
// label; on submit hands the chosen index and text to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class OptionPicker extends WheelPicker {
    private final String[] items;
    private String label = "";
    private int selectedIndex;
    private OnOptionPickListener onOptionPickListener;
    private NumberPicker wheel;

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    public OptionPicker(Activity activity, List<String> items) {
        this(activity, items.toArray(new String[0]));
    }

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = row();
        wheel = wheel(items, selectedIndex);
        row.addView(wheel);
        row.addView(text(label, textColor));
        return row;
    }

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null) {
            int index = wheel.getValue();
            onOptionPickListener.onOptionPicked(index, items[index]);
        }
    }
}
