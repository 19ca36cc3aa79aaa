/*
 * Holds a pending rotation and scale and applies them to the canvas in onDraw. The setters only
 * store values, so a caller must trigger a redraw to see them.
 */
package com.zennelio.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

public class LayerAbs extends AbsoluteLayout {
	Canvas canvas;
	float roate;
	float px;
	float py;
	float scale=1.0f;
	float dx;
	float dy;
	boolean flag;
	public LayerAbs(Context context) {
		super(context);
		
	}

	public LayerAbs(Context context, AttributeSet attrs,
			int defStyle) {
		super(context,attrs,defStyle);
	}

	public LayerAbs(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
	
		super.dispatchDraw(canvas);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		canvas.rotate(roate, px, py);
		// Both transforms pivot on the point last passed to roate, so before any roate call the
		// scale pivots on (0, 0).
		canvas.scale(scale, scale, px, py);
	}
	/**
	 * 开始旋转
	 */
	public void roate(float px,float py,double roate){
		flag=false;
		this.roate=(float)roate;
		this.px=px;
		this.py=py;
		
	}
	public void scale(float rate){
		flag=false;
		this.scale=rate;
	}
	/**
	 * 保持之前的状态
	 */
	public void saveCanavas(){
		// Works on the canvas kept by the last onDraw, so it needs at least one draw first.
		canvas.save();
	}
	/**
	 * 回复最新的状态
	 */
	public void restore(){
		canvas.restore();
	}
	
	public void translate(int x,int y){
		flag=true;
		this.dx=x;
		this.dy=y;
		
	}

}
