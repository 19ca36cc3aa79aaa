/*
 * Offers an app update in a dialog: the later button only closes it, while the update button
 * closes it, shows a toast and starts UpdateService.
 */
package com.zennelio.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.service.UpdateService;

public class CustomUpdateDialog {
	private Activity act;

	public Dialog dialog;
	public TextView update;
	public TextView later;
	public TextView title;
	public TextView updatecontent;

	public CustomUpdateDialog(Activity act) {
		this.act = act;
	}

	/**
	 * Builds a new dialog on every call and shows it before returning. It returns this so the
	 * caller can fill title and updatecontent, which are only assigned here.
	 */
	public CustomUpdateDialog show() {
		dialog = new Dialog(act, R.style.waitingdialog);
		// Touching outside cancels the dialog, which has the same effect as the later button.
		dialog.setCanceledOnTouchOutside(true);
		Window wd = dialog.getWindow();
		wd.setContentView(R.layout.updatedialog);

		// 更新
		update = (TextView) wd.findViewById(R.id.textView1);
		// 暂不更新
		later = (TextView) wd.findViewById(R.id.textView2);
		// 最新消息标题
		title = (TextView) wd.findViewById(R.id.textView4);
		// 最新消息内容
		updatecontent = (TextView) wd.findViewById(R.id.textView3);

		later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Toast.makeText(act, "开始更新.. 请点击通消息通知栏安装摆拍！", 3000)
						.show();
				// UpdateService gets the name under the key "app_name". The string comes from the
				// com.selrelio.newversion resources, not from this app's R.
				Intent updateIntent = new Intent(act, UpdateService.class);
				updateIntent.putExtra("app_name",
						act.getResources().getString(com.selrelio.newversion.R.string.app_name));
				// startService returns at once, so the update runs outside this dialog, which is
				// already dismissed.
				act.startService(updateIntent);
			}
		});
		dialog.show();
		return this;
	}

}
