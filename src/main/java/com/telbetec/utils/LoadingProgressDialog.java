/*
 * The constructor applies the MyDialog theme and onCreate sets the dialog_loading layout, so the
 * content is set on the dialog's first show.
 */
package com.telbetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telbetec.www.R;

/**
 * Modal "loading" spinner, shown and dismissed by its callers.
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }
}
