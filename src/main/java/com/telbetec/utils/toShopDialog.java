/*
 * Shows a two-button dialog from the dialog_restor layout with a title and a message. Cancel only
 * cancels the dialog; Confirm calls the supplied ITRestorDialog callback and then dismisses it.
 * The message must be set through setTitle before the dialog is first shown, because initUI copies
 * it into its view only once, inside onCreate.
 */
package com.telbetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetec.www.R;

public class toShopDialog extends Dialog implements View.OnClickListener{
    private String title;
    private TextView tvDialogConfirm;
    private CharSequence message;  //接收外部传入的message
    private  ITRestorDialog itRestorDialog=null;
    private int themeResId;
    private Context context;

    public toShopDialog(Context context, int themeResId, ITRestorDialog itRestorDialog, String title){
        super(context,themeResId);
        this.context=context;
        this.themeResId=themeResId;
        this.title=title;

        this.itRestorDialog=itRestorDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_restor);

        initUI();
    }


    private void initUI(){
        TextView tvDialogMessage= (TextView) findViewById(R.id.tv_dialog_message);
        tvDialogMessage.setText(message);
        TextView titleView= (TextView) findViewById(R.id.title);
        titleView.setText(title);
        TextView tvDialogCancel= (TextView) findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm= (TextView) findViewById(R.id.tv_dialog_confirm);

        tvDialogCancel.setOnClickListener(this);
        tvDialogConfirm.setOnClickListener(this);
    }


    @Override
    public void setTitle(CharSequence message){
        this.message=message;
        super.setTitle(message);
    }


    @Override
    public void onClick(View v) {
        // A click on any other view id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                cancel();
                break;
            case R.id.tv_dialog_confirm:
                // The callback runs before dismiss, so it still sees the dialog showing; a null
                // ITRestorDialog given to the constructor throws NullPointerException here.
                itRestorDialog.onRestor();
                this.dismiss();


                break;
        }
    }

    public static interface ITRestorDialog{
        void onRestor();
    }
}
