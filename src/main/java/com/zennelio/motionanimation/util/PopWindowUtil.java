/*
 * Base for pop-ups that inflate a LinearLayout layout resource into a focusable PopupWindow placed
 * beside or below an anchor view. It returns the layout so callers can reach its child views. Each
 * show call stores a new window in popuWindow, so the field holds the most recent one. Subclasses
 * supply showPopuWindowsetListener.
 */
package com.zennelio.motionanimation.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zennelio.motionanimation.R;

/**
 * 显示更多按钮，样式
 */
public abstract class PopWindowUtil {
	/**
	 * The window from the latest show call, reachable so callers can dismiss it.
	 */
	public PopupWindow popuWindow;

	/**
	 * @param activity 上下文
	 * @param view 布局号
	 * @param styleAnimation 动画样式
	 * @param parent 弹出窗口相比控件位置
	 * @param popwith 宽度
	 * @param height 高度
	 */
	protected LinearLayout showpopuwindow(Context activity,int view,int styleAnimation,View parent,int popwith,int height){
		// 一个自定义的布局，作为显示的内容
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(view, null);
		// 创建PopupWindow对象
		popuWindow = new PopupWindow(activity);
		popuWindow.setAnimationStyle(styleAnimation);
		// Sizes are derived here: popwith 200 and height 1000 give a 300x200 window, using integer
		// division.
		popuWindow.setWidth(popwith*3/2);
		popuWindow.setHeight(height/5);
		
		popuWindow.setOutsideTouchable(false);
		// 设置允许在外点击消失
		popuWindow.setFocusable(true); 
		popuWindow.setContentView(layout);
		int[] locations = new int[2];
		// Fills the anchor's top-left corner in screen coordinates; NO_GRAVITY makes these
		// absolute offsets.
		parent.getLocationOnScreen(locations);  
		
		// With AnimationRightPreview the window's right edge meets the anchor's left edge; any
		// other style puts its left edge at the anchor's right edge. Tops align in both cases.
		if(styleAnimation==R.style.AnimationRightPreview){
			popuWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
					locations[0]-popuWindow.getWidth(), locations[1]);
		}else{
			popuWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
					locations[0]+parent.getWidth(), locations[1]);
		}
		return layout;
	}

	
	/**
	 * @param activity 上下文
	 * @param view 布局号
	 * @param styleAnimation 动画样式
	 * @param parent 弹出窗口相比控件位置
	 * @param popwith 宽度
	 * @param height 高度
	 */
	protected LinearLayout showpopuwindowBelow(Context activity,int view,int styleAnimation,View parent,int popwith,int height){
		// 一个自定义的布局，作为显示的内容
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
				.inflate(view, null);
		// 创建PopupWindow对象
		popuWindow = new PopupWindow(activity);
		popuWindow.setAnimationStyle(styleAnimation);
		// Unlike showpopuwindow, width and height are used as given.
		popuWindow.setWidth(popwith);
		popuWindow.setHeight(height);
		
		popuWindow.setOutsideTouchable(false);
		// 设置允许在外点击消失
		popuWindow.setFocusable(true); 
		popuWindow.setContentView(layout);
		int[] locations = new int[2];
		parent.getLocationOnScreen(locations);  
		
		// Left-aligned with the anchor, just below its bottom edge.
		popuWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
				locations[0], locations[1]+parent.getHeight());
		return layout;
	}

	public abstract void showPopuWindowsetListener(int view, int styleAnimattion, View parent,int popwith,int height);

}
