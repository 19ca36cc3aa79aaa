/*
 * Shows a small popup of three image views next to an anchor view, one second after showPop() is
 * called. The delay goes through a Handler, so hidePop() both cancels a pending show and dismisses
 * a visible popup. Calling hidePop() before the second passes means the popup never appears.
 */
package com.zennelio.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zennelio.motionanimation.R;

public class CustomPopWindow {
	private Activity act;
	public View menuView;
	public PopupWindow popupWindow;
	public View rv;

	public ImageView newest;
	public ImageView hot;
	public ImageView guanzhu;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds this object.
	 */
	Handler popwindowHandler = new Handler();

	public CustomPopWindow(Activity act, View rv) {
		this.act = act;
		this.rv = rv;
		LayoutInflater inflater = (LayoutInflater) this.act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.alphaview, null, true);
		newest = (ImageView) menuView.findViewById(R.id.imageView2);
		hot = (ImageView) menuView.findViewById(R.id.imageView3);
		guanzhu = (ImageView) menuView.findViewById(R.id.imageView4);

	}

	public void showPop() {
		popwindowHandler.postDelayed(PopwindowRun, 1000);
	}

	public void hidePop() {
		popwindowHandler.removeCallbacks(PopwindowRun);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	Runnable PopwindowRun = new Runnable() {
		public void run() {
			show();
		}
	};

	private void show() {
		// Each show builds a new PopupWindow, so any earlier one is dismissed first to avoid two
		// popups on screen.
		if (popupWindow != null)
			popupWindow.dismiss();
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setAnimationStyle(R.style.AnimationLeftPreview);
		popupWindow.showAtLocation(rv, Gravity.LEFT, 0, 0);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(rv);
	}

}
