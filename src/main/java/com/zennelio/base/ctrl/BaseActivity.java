/*
 * Base activity that keeps a MediaPlayer field for subclasses and offers two helpers that size a
 * dialog, anchor it bottom-left with the mystyle animation and show it. createDialog takes
 * fractions of the screen size, while createShareDialog takes pixel sizes.
 */
package com.zennelio.base.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zennelio.motionanimation.R;

public class BaseActivity extends Activity {

	protected MediaPlayer mediaPlayer;
	AssetManager assetManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		assetManager = getAssets();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private long exitTime = 0;

	protected void createDialog(Dialog d, double width, double depth) {

		Window w = d.getWindow();
		w.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		w.setWindowAnimations(R.style.mystyle);
		Display currDisplay = getWindowManager().getDefaultDisplay();

		WindowManager.LayoutParams p = w.getAttributes();
		// Fractions of the display size, truncated by the cast; for example, 0.5 of a 1920-pixel
		// height gives 960.
		p.height = (int) (currDisplay.getHeight() * depth);
		p.width = (int) (currDisplay.getWidth() * width);
		Log.i("miao11", "lp.height " + p.height + "lp.width " + p.width);

		// Applies the changed params to the dialog window before it is shown.
		d.onWindowAttributesChanged(p);
		d.show();
	}

	protected void createShareDialog(Dialog d, double width, double depth) {

		Window w = d.getWindow();
		w.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		w.setWindowAnimations(R.style.mystyle);

		WindowManager.LayoutParams p = w.getAttributes();
		// Taken as absolute pixels rather than fractions; fractional parts are dropped.
		p.height = (int) (depth);
		p.width = (int) (width);

		d.onWindowAttributesChanged(p);
		d.show();
	}

}
