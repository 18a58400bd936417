package com.telbetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telbetec.www.R;

/**
 * Article dialog (agreement, terms): it shows itself when made; title and text can be set later,
 * while it is open. The close button does what Close gives it.
 */
public class MyDialog {

    private Dialog dialog;
    private TextView title;
    private TextView message;
    private TextView close;

    public MyDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_my);
        title = (TextView) dialog.findViewById(R.id.my_dialog_title);
        message = (TextView) dialog.findViewById(R.id.my_dialog_message);
        close = (TextView) dialog.findViewById(R.id.my_dialog_close);
        dialog.show();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void Close(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
