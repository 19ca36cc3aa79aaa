/*
 * Builds a centered text-entry dialog once, in the constructor, and keeps it for reuse through
 * show() and dismiss(). The edit field and the confirm view are public so calling code can wire
 * them, while the cancel view closes the dialog itself.
 */
package com.zennelio.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zennelio.motionanimation.R;

public class AddTextDialog {
	private Activity act;
	public Dialog dialog;
	public TextView tv;
	public TextView tv1;
	public EditText edt;

	public AddTextDialog(Activity act) {
		dialog = new Dialog(act, R.style.waitingdialog);
		dialog.setCanceledOnTouchOutside(true);
		Window wd = dialog.getWindow();
		wd.setContentView(R.layout.textlayout);

		wd.setGravity(Gravity.CENTER);
		// Views are looked up through the window after setContentView, so this order must stay.
		edt = (EditText) wd.findViewById(R.id.editText1);
		// 完成
		tv = (TextView) wd.findViewById(R.id.textcreate);

		// 取消
		tv1 = (TextView) wd.findViewById(R.id.textCancel);
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
