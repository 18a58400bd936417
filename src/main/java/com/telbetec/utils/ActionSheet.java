package com.telbetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetec.www.R;

/**
 * A sheet of buttons at the bottom of the screen, one per "other" title and a cancel button under
 * them. A tap on an other button reports its index (0-based) and closes the sheet; cancel, back or
 * (when allowed) a touch outside close it as cancelled. Looks are taken from the activity's theme
 * (the ActionSheet attributes, e.g. style ActionSheetStyleiOS7); without them plain defaults apply.
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {

    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

    private ActionSheetListener mListener;
    private TextView cancelButton;
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createView());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE));
        return dialog;
    }

    private View createView() {
        Context context = getActivity();
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.getTheme().obtainStyledAttributes(R.styleable.ActionSheet);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(drawable(a, R.styleable.ActionSheet_actionSheetBackground, "#EEEEEE"));
        int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, (int) (10 * density));
        panel.setPadding(padding, padding, padding, padding);
        float textSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize,
                16 * getResources().getDisplayMetrics().scaledDensity);
        int spacing = a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, (int) density);
        int otherColor = a.getColor(R.styleable.ActionSheet_otherButtonTextColor, Color.parseColor("#1E90FF"));
        int height = (int) (48 * density);

        String[] titles = getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
        for (int i = 0; i < titles.length; i++) {
            int bg;
            if (titles.length == 1) {
                bg = R.styleable.ActionSheet_otherButtonSingleBackground;
            } else if (i == 0) {
                bg = R.styleable.ActionSheet_otherButtonTopBackground;
            } else if (i == titles.length - 1) {
                bg = R.styleable.ActionSheet_otherButtonBottomBackground;
            } else {
                bg = R.styleable.ActionSheet_otherButtonMiddleBackground;
            }
            TextView button = createButton(context, titles[i], textSize, otherColor, drawable(a, bg, "#FFFFFF"));
            button.setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            if (i > 0) {
                params.topMargin = spacing;
            }
            panel.addView(button, params);
        }

        cancelButton = createButton(context, getArguments().getString(ARG_CANCEL_BUTTON_TITLE), textSize,
                a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, Color.parseColor("#1E90FF")),
                drawable(a, R.styleable.ActionSheet_cancelButtonBackground, "#FFFFFF"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, (int) (10 * density));
        panel.addView(cancelButton, params);

        a.recycle();
        return panel;
    }

    private static Drawable drawable(TypedArray a, int index, String defaultColor) {
        Drawable d = a.getDrawable(index);
        return d != null ? d : new ColorDrawable(Color.parseColor(defaultColor));
    }

    private TextView createButton(Context context, String title, float textSize, int textColor, Drawable background) {
        TextView button = new TextView(context);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setTextColor(textColor);
        button.setBackground(background);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v != cancelButton) {
            isCancel = false;
            mListener.onOtherButtonClick(this, (Integer) v.getTag());
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mListener.onDismiss(this, isCancel);
    }

    public static interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static class Builder {
        private FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.setArguments(args);
            actionSheet.mListener = mListener;
            actionSheet.show(mFragmentManager, "actionSheet");
            return actionSheet;
        }
    }
}
