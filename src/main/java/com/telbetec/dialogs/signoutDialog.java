/*
 * A confirmation dialog whose title and message the caller sets before showing it; onCreate copies
 * them into views bound by ButterKnife. Cancel just cancels the dialog; confirm runs the caller's
 * OnSignoutListener first and then cancels.
 */
package com.telbetec.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telbetec.www.R;

public class signoutDialog extends Dialog {
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.dialog_msg)
    TextView dialogMsg;
    @BindView(R.id.dialog_cancel)
    TextView dialogCancel;
    @BindView(R.id.dialog_confirm)
    TextView dialogConfirm;

    private CharSequence title;
private String message;
    private OnSignoutListener onSignoutListener;

    private Context mContext;

    private int themeResId;

    public signoutDialog(Context context, int themeResId, OnSignoutListener onSignoutListener) {
        super(context,themeResId);
        this.mContext = context;
        this.themeResId = themeResId;
        this.onSignoutListener=onSignoutListener;
    }

    public signoutDialog() {
        super(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signout_dialog);
        // Binds the four fields and the click method through signoutDialog_ViewBinding; it must
        // follow setContentView so the views exist.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // initView runs once, in onCreate, so setTitle or setMessage called after the dialog is
        // first shown do not change the text.
        dialogTitle.setText(title);
        dialogMsg.setText(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the text for the custom title view instead of setting the window title.
        this.title = title;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    @OnClick({R.id.dialog_cancel, R.id.dialog_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                cancel();
                break;
            case R.id.dialog_confirm:
                // Called without a null check, so the listener passed to the constructor must not
                // be null.
                onSignoutListener.onSignout();
                cancel();
                break;
        }
    }

    public interface OnSignoutListener {
        public void onSignout();
    }
}
