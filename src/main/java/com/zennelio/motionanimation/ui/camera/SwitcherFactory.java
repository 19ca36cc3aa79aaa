/*
 * Supplies each view an ImageSwitcher asks for: an ImageView that scales its picture to fit
 * inside, centred, keeping its proportions.
 */
package com.zennelio.motionanimation.ui.camera;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * Makes the full-size ImageViews of an ImageSwitcher.
 */
public class SwitcherFactory implements ViewSwitcher.ViewFactory {

	private Context context;

	public SwitcherFactory(Context context) {
		this.context = context;
	}

	@Override
	public View makeView() {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// MATCH_PARENT in both directions lets each picture take the whole switcher area.
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return view;
	}
}
