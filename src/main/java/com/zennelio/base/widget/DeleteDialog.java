/*
 * Wraps a two-button confirmation AlertDialog built through chained setters.
 */
package com.zennelio.base.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zennelio.motionanimation.R;

public class DeleteDialog {

	public AlertDialog dialog;

	private Activity activity;

	private String title;

	private DialogInterface.OnClickListener listener;
	private DialogInterface.OnClickListener listener01;

	public DeleteDialog setOkListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
		return this;
	}

	public DeleteDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public DeleteDialog setCancelListener(DialogInterface.OnClickListener listener) {
		this.listener01 = listener;
		return this;
	}

	public DeleteDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the title and both listeners at this moment, so the setters must run before Show; a
	 * later change needs another Show, which builds a fresh dialog. A null listener leaves that
	 * button simply closing the dialog.
	 */
	public void Show() {
		dialog = new AlertDialog.Builder(activity)
				.setIcon(R.drawable.alert_dialog_icon).setTitle(title)
				.setPositiveButton("确认", listener)
				.setNegativeButton("取消", listener01).create();
		dialog.show();

	}

	public void hide() {
		dialog.dismiss();
	}
}
