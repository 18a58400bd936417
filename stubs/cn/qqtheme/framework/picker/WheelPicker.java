// Stand-in for the common base of the cn.qqtheme.framework pickers (AndroidPicker): a dialog at the
// bottom of the screen with a cancel button, a title and a submit button over the picker's wheels.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class WheelPicker {
    protected final Activity activity;
    protected int textColor = Color.BLACK;
    protected int textSize = 16;
    private String titleText = "", cancelText = "取消", submitText = "确定";
    private int cancelTextColor = Color.BLACK, titleTextColor = Color.BLACK, submitTextColor = Color.BLACK;
    private int lineColor = Color.LTGRAY;
    private int animationStyle;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** The wheels, made when the dialog is shown. */
    protected abstract View makeCenterView();

    /** Hands the chosen value to the listener. */
    protected abstract void onSubmit();

    public void setAnimationStyle(int animationStyle) { this.animationStyle = animationStyle; }
    public void setTitleText(String titleText) { this.titleText = titleText; }
    public void setCancelText(String cancelText) { this.cancelText = cancelText; }
    public void setSubmitText(String submitText) { this.submitText = submitText; }
    public void setCancelTextColor(int color) { this.cancelTextColor = color; }
    public void setTitleTextColor(int color) { this.titleTextColor = color; }
    public void setSubmitTextColor(int color) { this.submitTextColor = color; }
    public void setLineColor(int color) { this.lineColor = color; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setTextSize(int sp) { this.textSize = sp; }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(12);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(cancelText, cancelTextColor);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView title = text(titleText, titleTextColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(submitText, submitTextColor);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        View line = new View(activity);
        line.setBackgroundColor(lineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        View center = makeCenterView();
        center.setPadding(pad, pad, pad, pad);
        root.addView(center);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animationStyle != 0) window.setWindowAnimations(animationStyle);
        dialog.show();
    }

    protected TextView text(String s, int color) {
        TextView tv = new TextView(activity);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return tv;
    }

    /** A wheel showing the given texts, at the given index. */
    protected NumberPicker wheel(String[] items, int index) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setItems(wheel, items, index);
        return wheel;
    }

    protected static void setItems(NumberPicker wheel, String[] items, int index) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setValue(Math.max(0, Math.min(index, items.length - 1)));
        wheel.setWrapSelectorWheel(false);
    }

    protected LinearLayout row() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, activity.getResources().getDisplayMetrics());
    }
}
