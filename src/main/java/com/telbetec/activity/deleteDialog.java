/*
 * Confirmation dialog for deleting a named item. The caller sets the title before the dialog is
 * first shown, because onCreate builds the prompt from it once. Delete calls the ITRestorDialog
 * callback and dismisses; cancel closes the dialog and puts the delete icon back on the caller's
 * image view.
 */
package com.telbetec.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetec.www.R;

public class deleteDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private int themeResId;
	private ImageView img_delete;
	private CharSequence title;

	//接口对象
	private ITRestorDialog itRestorDialog;

	public interface ITRestorDialog {
		void onRestor();
	}

	public deleteDialog(Context context, int themeResId,
						ImageView img_delete, ITRestorDialog itRestorDialog) {
		super(context, themeResId);
		this.context = context;
		this.themeResId = themeResId;
		this.img_delete = img_delete;
		this.itRestorDialog = itRestorDialog;
	}

	/**
	 * Keeps a copy of the title for the prompt; a title set after the first show changes the
	 * window title but not the prompt text.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);
		initUI();
	}

	// 初始化控件
	private void initUI() {
		TextView txt_delete = (TextView) findViewById(R.id.txt_delete);
		// If no title was set, string concatenation shows the word null here.
		txt_delete.setText("是否确认删除: "+title);
		TextView tv_dialog_delete = (TextView) findViewById(R.id.tv_dialog_delete);
		tv_dialog_delete.setOnClickListener(this);
		TextView tv_dialog_cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_dialog_cancel:
                cancel();
				// Resets the image view passed in at construction, so the caller's delete button
				// shows its normal icon again.
				img_delete.setImageResource(R.drawable.delete);
				break;
			case R.id.tv_dialog_delete:
				itRestorDialog.onRestor();
				dismiss();
				break;
			default:
				break;
		}

	}
}
