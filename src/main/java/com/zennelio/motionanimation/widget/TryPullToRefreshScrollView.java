/*
 * A ScrollView that reports each scroll change to a ScrollListener and detects when scrolling
 * stops by polling getScrollY() on a background thread every 200 ms. Fling speed is cut to three
 * fifths. Touch handling measures the release velocity and clears TryRefreshableView.isRecord on
 * ACTION_UP. add() and remove() pass straight through to an AlphaView.
 */
package com.zennelio.motionanimation.widget;

import com.zennelio.base.widget.TryRefreshableView;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 下拉刷新控件中实现的滚动条组件
 */
public class TryPullToRefreshScrollView extends ScrollView {

	public static int location = 0;

	public static int flag = 0;

	static int flag1 = 0;

	// 滚动状态监听者
	private ScrollListener mListener;

	// 速率跟踪对象
	private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();

	// 上次按下点的id
	private int mActivePointerId;

	// 最大飞滑速率与最小飞滑速率
	private int mMaximumVelocity, mFlingVelocity;

	private View view;

	private OnScrollListener onScrollListener;

	private boolean runThread;

	Thread thread;

	AlphaView alphaview = null;

	Context context;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public TryPullToRefreshScrollView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public TryPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Only this constructor starts the polling thread; the others need startThread().
		init();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TryPullToRefreshScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Only this constructor reads the fling limits; with the other constructors both stay 0.
		final ViewConfiguration vc = ViewConfiguration.get(context);
		mMaximumVelocity = vc.getScaledMaximumFlingVelocity();
		mFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	/**
	 * 滚动位置变化时通知监听者
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);
		// There is no null check here, so setScrollListener must be called before the first
		// scroll.
		mListener.startScroll(l, t, oldl, oldt);
	}
/**
 * 计算垂直方向的范围
 */
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	/**
	 * 计算垂直方向的位置偏离量
	 */
	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	/**
	 * 获得滚动状态监听者对象
	 * @return
	 */
	public OnScrollListener getOnScrollListener() {
		return onScrollListener;
	}
	
/**
 * 设置滚动状态监听函数
 * @param onScrollListener
 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 按比例缩小速度后调用父类
	 */
	@Override
	public void fling(int velocityY) {
		// Divides before multiplying in integer math: 1000 becomes 200 * 3 = 600, and any speed
		// from -4 to 4 becomes 0.
		super.fling(velocityY / 5 * 3);
	}

	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();// 获得动作
		mVelocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.i("test1", "MotionEvent.ACTION_DOWN");
			// A new gesture drops the old samples and follows its first pointer.
			mVelocityTracker.clear();
			mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
			break;
		case MotionEvent.ACTION_UP:
			Log.i("test1", "MotionEvent.ACTION_UP");
			// Velocity is in pixels per second, capped at mMaximumVelocity; the comparison below
			// only logs.
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			final float velocity = VelocityTrackerCompat.getYVelocity(
					mVelocityTracker, mActivePointerId);
			Log.i("test1", "Math.abs(velocity)" + Math.abs(velocity));

			if (Math.abs(velocity) > mFlingVelocity) {
				Log.i("test1", "mFlingVelocity" + mFlingVelocity);
				Log.i("test1", "fling!!!!!!!!!!!!!!!!!!!!!");
			}
			// Resets the static flag shared with TryRefreshableView on every release.
			TryRefreshableView.isRecord = false;

			break;
		}

		// The event is always passed on, so normal scrolling and flinging still happen.
		return super.onTouchEvent(ev);
	}

	public interface OnScrollListener {
		void onAutoScroll(int l, int t, int oldl, int oldt);
	}

	public interface ScrollListener {
		void startScroll(int x, int y, int oldx, int oldy);

		void stopScroll(int y);
	}

	//设置滚动状态监听者
	public void setScrollListener(ScrollListener listener) {
		mListener = listener;
	}

	//获得当前线程
	public Thread getThread() {
		return thread;
	}

	//开启线程
	public void startThread() {
		// A running thread is not replaced; after stopThread() this starts a fresh one.
		if (thread == null) {
			init();
		}
	}

	//停止线程
	public void stopThread() {
		runThread = false;
		// Clearing thread also ends an old loop even if a later init() sets runThread true again,
		// because the loop checks thread == this.
		thread = null;
	}

	/**
	 * 线程初始化，定时检测滚动是否停止
	 */
	private void init() {
		runThread = true;
		thread = new Thread() {
			private int nowY = 0;
			private int preY = 0;
			private boolean flag = false;
			public void run() {
				while (runThread && thread == this) {
					nowY = getScrollY();

					// Each stop is reported once. With preY starting at 0, samples 120, 300, 300,
					// 300 call stopScroll(300) only on the first repeat, and flag rearms when
					// movement resumes. A view resting at 0 reports stopScroll(0) on the first
					// pass.
					if (Math.abs(nowY - preY) == 0) {
						if (!flag) {
							flag = true;
							// Called on the polling thread, not the UI thread.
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
			};
		};

		thread.start();
	}

	/**
	 * 移除透明提示窗口
	 */
	public void remove() {
		alphaview.remove();
	}

	public void add() {
		alphaview.add();
	}

}
