/*
 * Dialog that asks for a share name and hands it back through the ITRestorDialog callback. The
 * layout is inflated in onCreate. Confirm reads the text field, calls onRestor with it and
 * dismisses; cancel just cancels.
 */
package com.telbetec.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetec.www.R;

public class addShareDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private int themeResId;
	private EditText edit_sharename;

	//接口对象
	private ITRestorDialog itRestorDialog;

	/**
	 * The caller implements this to receive the entered name; it must be supplied non-null,
	 * because confirm calls it directly.
	 */
	public interface ITRestorDialog {
		void onRestor(String sharename);
	}

	public addShareDialog(Context context, int themeResId,
						ITRestorDialog itRestorDialog) {
		super(context, themeResId);
		this.context = context;
		this.themeResId = themeResId;
		this.itRestorDialog = itRestorDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_addshare);
		initUi();
	}

	// 初始化控件
	private void initUi() {
		edit_sharename = (EditText) findViewById(R.id.edit_sharename);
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
				// The raw text is passed on, untrimmed and possibly empty; the callback is left to
				// check it.
				String name = edit_sharename.getText().toString();
				//接口回调
				itRestorDialog.onRestor(name);
				dismiss();
				break;
			default:
				break;
		}

	}
}
