/*
 * Builds a bottom-left action sheet with seven text options once, in the constructor; calling code
 * wires the public views and calls show(). Sizing happens here without showing, unlike
 * CommentDialog's createShareDialog, which also displays the dialog.
 */
package com.zennelio.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennelio.base.util.Utils;
import com.zennelio.motionanimation.R;

public class LocalProDialog {
	private Activity act;
	public Dialog localDialog;
	public TextView infoProduct;
	public TextView shareProduct;
	public TextView uploadProduct;
	public TextView playProduct;
	public TextView daochuShipin;
	public TextView deleteProduct;
	public TextView hechengShiPin;
	public Display display;

	public LocalProDialog(Activity act) {
		this.act = act;
		localDialog = new Dialog(act, R.style.localdialog);
		// The title feature must be dropped before setContentView, or Dialog throws because
		// content already exists.
		localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localDialog.setContentView(R.layout.dialogbottom);
		localDialog.setCanceledOnTouchOutside(true);
		hechengShiPin=(TextView)localDialog.findViewById(R.id.hechengProduct);
		shareProduct=(TextView)localDialog.findViewById(R.id.shareProduct);
		uploadProduct=(TextView)localDialog.findViewById(R.id.uploadProduct);
		playProduct=(TextView)localDialog.findViewById(R.id.playProduct);
		daochuShipin=(TextView)localDialog.findViewById(R.id.daochuProduct);
		infoProduct=(TextView)localDialog.findViewById(R.id.infoProduct);
		deleteProduct=(TextView)localDialog.findViewById(R.id.deleteProduct);
		display = act.getWindowManager().getDefaultDisplay();
		// Width is the display width less Utils.dip2px(act, 64.0f). Height is a third of the
		// display height with integer division, so a 1920-pixel-tall display gives 640 and a
		// 2000-pixel one gives 666.
		createShareDialog(localDialog, (double) (display.getWidth()-Utils.dip2px(act, 64.0f)),
				display.getHeight()/3);

	}

	public void show() {
		localDialog.show();
	}
	protected void createShareDialog(Dialog dialog, double width,
			double height) {
		Window w = dialog.getWindow();
		w.setGravity(Gravity.BOTTOM|Gravity.LEFT);
		w.setWindowAnimations(R.style.mystyle); // 添加动画

		WindowManager.LayoutParams lp = w.getAttributes();
		lp.height = (int) height;
		lp.width = (int) width;
		dialog.onWindowAttributesChanged(lp);
	}

}
