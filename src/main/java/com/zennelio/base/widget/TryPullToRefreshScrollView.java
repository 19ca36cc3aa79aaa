/*
 * Extends ScrollView to slow flings to three fifths of their speed, track touch velocity, clear
 * TryRefreshableView.isRecord when a finger lifts, and report scrolling to an optional
 * ScrollListener. Scroll changes are forwarded through startScroll as they happen. A background
 * thread, started by the two-argument constructor or by startThread, polls the scroll offset and
 * calls stopScroll when it stops changing. The polling thread keeps running until stopThread is
 * called.
 */
package com.zennelio.base.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class TryPullToRefreshScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public static int location = 0;
	public static int flag = 0;

	static int flag1 = 0;

	Context context;

	public TryPullToRefreshScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public TryPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init();
	}

	/**
	 * Only this constructor reads the fling thresholds, and it starts no polling thread.
	 */
	public TryPullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		ViewConfiguration vc = ViewConfiguration.get(context);
		mMaximumVelocity = vc.getScaledMaximumFlingVelocity();
		mFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null)
			mListener.startScroll(l, t, oldl, oldt);
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	public OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public void fling(int velocityY) {
		// Integer division comes first: 1000 becomes 200 * 3 = 600, and any speed under 5 becomes
		// 0.
		super.fling(velocityY / 5 * 3);// 调节整个fling的速度
	}

	private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		mVelocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			Log.i("test1", "MotionEvent.ACTION_DOWN");
			mVelocityTracker.clear();
			mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
			break;
		}
		case MotionEvent.ACTION_UP:
			Log.i("test1", "MotionEvent.ACTION_UP");
			// Velocity is in pixels per second, capped at mMaximumVelocity; the result is only
			// logged.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			final float velocityY = VelocityTrackerCompat.getYVelocity(mVelocityTracker, mActivePointerId);
			Log.i("test1", "Math.abs(velocity)" + Math.abs(velocityY));
			if (Math.abs(velocityY) > mFlingVelocity) {
				Log.i("test1", "mFlingVelocity" + mFlingVelocity);
				Log.i("test1", "fling!!!!!!!!!!!!!!!!!!!!!");
			}
			// Each finger lift clears this static flag, which is shared with TryRefreshableView.
			TryRefreshableView.isRecord = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private ScrollListener mListener;
	private boolean runThread;
	Thread thread;
	private int mFlingVelocity;
	private int mMaximumVelocity;
	private int mActivePointerId;

	public void setScrollListener(ScrollListener listener) {
		this.mListener = listener;
	}

	public Thread getThread() {
		return this.thread;
	}

	public void startThread() {
		if (this.thread == null) {
			init();
		}
	}

	/**
	 * Clearing thread also ends the loop, which runs only while its thread is the current one, and
	 * lets startThread build a new one.
	 */
	public void stopThread() {
		this.runThread = false;
		this.thread = null;
	}

	// Polls the scroll position every 200 ms and reports once when scrolling stops
	private void init() {
		this.runThread = true;
		this.thread = new Thread() {
			private int nowY = 0;
			private int preY = 0;
			private boolean flag = false;

			@Override
			public void run() {
				// stopScroll is called on this background thread, not on the UI thread.
				while (runThread && thread == this) {
					nowY = getScrollY();
					if (Math.abs(nowY - preY) == 0) {
						// The flag latches, so one stop gives one report, and any movement between
						// samples re-arms it. At start preY is 0, so a view resting at 0 reports
						// stopScroll(0) on the first pass.
						if (!flag) {
							flag = true;

							if (mListener != null)
								mListener.stopScroll(nowY);

						}
					} else {
						flag = false;
					}

					preY = nowY;
					try {
						Thread.sleep(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}

	public interface ScrollListener {
		void startScroll(int l, int t, int oldl, int oldt);

		void stopScroll(int y);
	}

	public interface OnScrollListener {
		void onAutoScroll(int l, int t, int oldl, int oldt);
	}
}
