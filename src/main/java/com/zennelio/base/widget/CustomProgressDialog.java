/*
 * Builds a progress dialog with the waitingdialog style and layout, whose text can be changed
 * later.
 */
package com.zennelio.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zennelio.motionanimation.R;

/**
 * 进度对话框: a spinner and a message, on layout waitingdialog.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.waitingdialog);
		dialog.setContentView(R.layout.waitingdialog);
		return dialog;
	}

	/**
	 * Works only on a dialog from createDialog, whose layout holds textView1; returns the dialog
	 * so calls can be chained.
	 */
	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.textView1)).setText(message);
		return this;
	}
}
