/*
 * Shows a full-screen comment panel whose footer depends on whether the current user has an id.
 * Each show() call discards any earlier dialog and inflates a fresh layout. The public view fields
 * therefore point to new objects after every show, and listeners must be attached after it.
 * createShareDialog then sizes, centers and displays the window.
 */
package com.zennelio.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;

public class CommentDialog {
	public Dialog dialog;
	public Display display;
	private Activity act;
	public View v;
	public TextView tvComentNum;
	public EditText editContent;
	public TextView tvlogin;
	public ListView list;
	public TextView sendComment;

	public CommentDialog(Activity act) {
		this.act = act;

	}

	public void hide() {
		// Uses hide() rather than dismiss(), so the dialog stays attached until the next show()
		// dismisses and replaces it.
		if(dialog.isShowing()){
			dialog.hide();
		}
	}

	public void show() {
		if (dialog != null)
			dialog.dismiss();
		dialog = new Dialog(act, R.style.CustomDialogStyle);
		v = LayoutInflater.from(act).inflate(R.layout.activity_newest_comment,
				null);
		display = act.getWindowManager().getDefaultDisplay();
		tvComentNum = (TextView) v.findViewById(R.id.textView1);
		editContent = (EditText) v.findViewById(R.id.editText1);
		tvlogin = (TextView) v.findViewById(R.id.textView3);
		list = (ListView) v.findViewById(R.id.listView1);
		sendComment=(TextView) v.findViewById(R.id.textView4);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		// The application must be an AppInstance; an empty user id shows the login footer, and any
		// other id shows the comment footer.
		if(((AppInstance)act.getApplication()).user.getUserId().equals("")){
			v.findViewById(R.id.loginBottom).setVisibility(View.VISIBLE);
			v.findViewById(R.id.commentBottom).setVisibility(View.GONE);
		}else{
			v.findViewById(R.id.loginBottom).setVisibility(View.GONE);
			v.findViewById(R.id.commentBottom).setVisibility(View.VISIBLE);
		}
		createShareDialog(dialog, (double) display.getWidth(),
				display.getHeight());

	}

	public static void createShareDialog(Dialog dialog, double width,
			double height) {
		Window w = dialog.getWindow();
		w.setGravity(Gravity.CENTER);
		w.setWindowAnimations(R.style.mystyle); // 添加动画

		// Width and height are the passed values cast to int, so show() fills the whole default
		// display.
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.height = (int) height;
		lp.width = (int) width;
		dialog.onWindowAttributesChanged(lp);
		dialog.show();
	}
}
