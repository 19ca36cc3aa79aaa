/*
 * Draws a round progress indicator in a square view. The colours, ring width, text size, max, text
 * display and style come from XML attributes, with defaults in the constructor. onDraw paints the
 * full ring first, then an arc or filled sector from the top, clockwise, for progress over max,
 * and in STROKE style the percentage in the middle. setProgress clamps the value and asks for a
 * redraw.
 */
package com.zennelio.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zennelio.motionanimation.R;

/**
 * 圆形进度条: a ring (STROKE) or a filled sector (FILL) with the percentage in its middle.
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre uses half the width for both axes, so the view is drawn as a square of its
		// width.
		float centre = getWidth() / 2f;
		// Pulls the circle in by half the stroke so the ring stays inside: width 100 and ring 10
		// give a radius of 45.
		float radius = centre - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		paint.setStyle(style == FILL ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		// Starts at 12 o'clock (-90 degrees): 25 of 100 sweeps 90 degrees. In FILL style the arc
		// is joined to the centre as a sector.
		canvas.drawArc(oval, -90, 360f * progress / max, style == FILL, paint);

		// Multiplied as a long so a large progress cannot overflow int before the division.
		int percent = (int) (progress * 100L / max);
		if (textIsDisplayable && percent != 0 && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			// Centred horizontally by its measured width; adding half the text size puts the
			// baseline about halfway down the text.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// postInvalidate allows progress to be set from a thread other than the UI thread.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
