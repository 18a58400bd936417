package com.telbetec.utils;

import android.content.Context;

import com.telbetec.www.R;

/**
 * The two-button toShopDialog with the reset heading. setTitle gives the question and must come
 * before show().
 */
public class RestorDialog extends toShopDialog {

    public RestorDialog(Context context, int themeResId, ITRestorDialog itRestorDialog) {
        super(context, themeResId, itRestorDialog, "复 位");
    }

    /** Shows or hides the heading; call after show(). */
    public void setVisible(int visibility) {
        findViewById(R.id.title).setVisibility(visibility);
    }
}
