/*
 * Draws a flat progress bar: a light grey background with a green part whose width is progress
 * over maxProgress. Both values start from XML attributes (default 100 and 0); setProgress clamps
 * the new value and asks for a redraw.
 */
package com.zennelio.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zennelio.motionanimation.R;

/**
 * 下载进度条: a horizontal bar filled to progress / maxProgress.
 */
public class MyProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int maxProgress;
	private int progress;

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyPeogress);
		maxProgress = a.getInteger(R.styleable.MyPeogress_maxProgress, 100);
		progress = a.getInteger(R.styleable.MyPeogress_progress, 0);
		a.recycle();
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Clamped to 0..maxProgress so the bar never overflows its width: 150 with max 100 draws a
		// full bar.
		this.progress = Math.max(0, Math.min(progress, maxProgress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.rgb(0x2e, 0x9e, 0x4f));
		// Float division keeps fractions: width 300, progress 40 of 100 fills 120 px.
		canvas.drawRect(0, 0, getWidth() * progress / (float) maxProgress, getHeight(), paint);
	}
}
