/*
 * Dialog for renaming an item: the field starts with the text passed to setTitle, and on confirm
 * its contents go to the ITRestorDialog callback before the dialog is dismissed. Cancel closes it
 * without calling back. There are two constructors, and the second also stores priName.
 */
package com.telbetec.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetec.www.R;

public class reNameDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private int themeResId;
	private EditText edit_rename;
	private CharSequence title;
	private String  priName;

	//接口对象
	private ITRestorDialog itRestorDialog;

	public interface ITRestorDialog {
		void onRestor(String rename);
	}

	public reNameDialog(Context context, int themeResId, ITRestorDialog itRestorDialog) {
		super(context, themeResId);
		this.context = context;
		this.themeResId = themeResId;
		this.itRestorDialog = itRestorDialog;
	}

	public  reNameDialog(Context context, String priName, int themeResId, ITRestorDialog itRestorDialog) {
		super(context, themeResId);
		this.context = context;
		this.themeResId = themeResId;
		this.itRestorDialog = itRestorDialog;
		this.priName=priName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rename);
		initUI();
	}

	/**
	 * Does not call super, so no window title is set; the value only becomes the edit field's
	 * starting text and must be given before the first show.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}

	// 初始化控件
	private void initUI() {
		edit_rename = (EditText) findViewById(R.id.edit_rename);
		// A null title leaves the field empty, because TextView treats null text as empty.
		edit_rename.setText(title);
		TextView tv_dialog_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
		TextView tv_dialog_confirm = (TextView) findViewById(R.id.tv_dialog_confirm);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_dialog_cancel:
                cancel();
				break;
			case R.id.tv_dialog_confirm:
				// Sent as typed, without trimming and without checking whether the name changed.
				String rename = edit_rename.getText().toString();
				itRestorDialog.onRestor(rename);
				dismiss();
				break;
			default:
				break;
		}

	}
}
