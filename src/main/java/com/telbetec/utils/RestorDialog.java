package com.telbetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetec.www.R;

/**
 * Filter-reset question with a fixed heading. Cancel only closes it; confirm runs the callback and
 * then dismisses. setTitle gives the question and must come before show().
 */
public class RestorDialog extends Dialog implements View.OnClickListener {

    private CharSequence message;
    private ITRestorDialog itRestorDialog;
    private TextView title;

    public RestorDialog(Context context, int themeResId, ITRestorDialog itRestorDialog) {
        super(context, themeResId);
        this.itRestorDialog = itRestorDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_restor);
        TextView tvDialogMessage = (TextView) findViewById(R.id.tv_dialog_message);
        tvDialogMessage.setText(message);
        title = (TextView) findViewById(R.id.title);
        title.setText("复 位");
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence message) {
        this.message = message;
        super.setTitle(message);
    }

    /** Shows or hides the heading; call after show(). */
    public void setVisible(int visibility) {
        title.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                cancel();
                break;
            case R.id.tv_dialog_confirm:
                itRestorDialog.onRestor();
                dismiss();
                break;
        }
    }

    public static interface ITRestorDialog {
        void onRestor();
    }
}
