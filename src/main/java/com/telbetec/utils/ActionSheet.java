/*
 * Builder gathers the titles, the outside-touch flag and the listener; show() packs the first
 * three into the fragment's arguments Bundle, sets the listener straight on the new fragment and
 * shows it under the tag "actionSheet". onCreateDialog then builds a bottom-docked, full-width
 * dialog whose buttons createView lays out from those arguments. Every button shares onClick,
 * which tells an other button from cancel by identity and reads its index from the view tag.
 * onDismiss then reports through the listener whether the close counts as a cancel, a flag that
 * onClick clears before dismissing.
 */
package com.telbetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of buttons at the bottom of the screen, one per "other" title and a cancel button under
 * them. A tap on an other button reports its index (0-based) and closes the sheet; cancel, back or
 * (when allowed) a touch outside close it as cancelled.
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {

    /**
     * Keys of the arguments Bundle: Builder.show writes them and onCreateDialog and createView
     * read them back, so both sides must use these same constants.
     */
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

    private ActionSheetListener mListener;
    private TextView cancelButton;
    /**
     * Starts true, so every close that is not an other-button tap (cancel, back, outside touch)
     * reaches onDismiss as cancelled; only onClick sets it false.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, since a window feature
        // cannot be requested once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createView());
        Window window = dialog.getWindow();
        // The transparent window background drops the dialog's default frame, so the grey panel
        // reaches the screen edges once gravity and MATCH_PARENT width dock it to the bottom.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reads false when the Builder never called setCancelableOnTouchOutside, because its
        // boolean field starts false.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE));
        return dialog;
    }

    private View createView() {
        // Sizes are in dp converted to pixels: with density 2, padding is 20 px and each button 96
        // px tall.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        int height = (int) (48 * density);

        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#EEEEEE"));
        panel.setPadding(padding, padding, padding, padding);

        String[] titles = getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
        // An empty titles array leaves only the cancel button.
        for (int i = 0; i < titles.length; i++) {
            TextView button = createButton(titles[i]);
            // The tag holds the index as a boxed Integer, which onClick casts back to pass to
            // onOtherButtonClick.
            button.setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // Each button after the first gets a one-dp top margin, so the grey panel shows
            // through as a thin divider between white buttons.
            if (i > 0) {
                params.topMargin = (int) density;
            }
            panel.addView(button, params);
        }

        cancelButton = createButton(getArguments().getString(ARG_CANCEL_BUTTON_TITLE));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The full padding above cancel sets it apart from the other buttons.
        params.topMargin = padding;
        panel.addView(cancelButton, params);
        return panel;
    }

    private TextView createButton(String title) {
        TextView button = new TextView(getActivity());
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#1E90FF"));
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        // Compared by reference with the cancelButton field that createView stored, so only the
        // cancel view skips the listener call.
        if (v != cancelButton) {
            // Cleared before the listener and dismiss run, so the onDismiss that dismiss triggers
            // reports false.
            isCancel = false;
            mListener.onOtherButtonClick(this, (Integer) v.getTag());
        }
        // Both branches dismiss; the cancel button reaches onDismiss with isCancel still true.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way the sheet closes, after a tap on an other button too, so the listener
        // gets onOtherButtonClick first and then onDismiss.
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
            // The listener is not put in the Bundle; it goes straight onto the fragment's field.
            actionSheet.mListener = mListener;
            actionSheet.show(mFragmentManager, "actionSheet");
            return actionSheet;
        }
    }
}
