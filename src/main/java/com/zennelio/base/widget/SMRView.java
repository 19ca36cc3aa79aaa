/*
 * An image view that can draw a rotated copy of a separately supplied bitmap on top of its normal
 * image. roate() switches this mode on and setBitmap() gives the source. Both must be done before
 * the next draw, since onDraw reads bitmap whenever the action is 0.
 */
package com.zennelio.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class SMRView extends ImageView {
	float roate;
	int action = -1;
	Bitmap bitmap;
	Matrix mm = new Matrix();
	float px;
	float py;

	public SMRView(Context context) {
		super(context);
	}

	public SMRView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SMRView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reset on each draw so this rotation does not add to the previous one.
		mm.reset();
		switch (action) {
		case 0:
			mm.setRotate(roate, px, py);
			Bitmap bit = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), mm, true);
			// The copy starts at the corner of the rotated bounds, so it is drawn there.
			RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Example: a 100 by 50 bitmap turned 90 degrees about (0, 0) maps to bounds with left
			// -50 and top 0, so the copy is drawn at (-50, 0).
			mm.mapRect(bounds);
			canvas.drawBitmap(bit, bounds.left, bounds.top, null);
			break;
		}
		Log.i("info", "onDraw123");
		Log.i("info", "roate" + roate);
	}

	public void roate(float px, float py, double roate) {
		action = 0;
		this.roate = (float) roate;
		this.px = px;
		this.py = py;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
