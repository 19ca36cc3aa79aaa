/*
 * Follows one touch gesture from down to up and moves the header by changing its top padding.
 * mRefreshState goes from DONE to PULL_TO_REFRESH or RELEASE_TO_REFRESH while pulling, then to
 * REFRESHING on release, and back to DONE through finishRefresh. onInterceptTouchEvent takes the
 * gesture only for a downward move that began with sv at its top, and onTouchEvent then drives the
 * header. sv must be set before any touch, or the top and bottom checks are always false.
 */
package com.zennelio.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennelio.motionanimation.R;

/**
 * Pull-to-refresh host of a TryPullToRefreshScrollView (sv, set by the owner). Pulling down
 * while sv is at its top shows the header; releasing past the header's height calls
 * RefreshListener.onDownRefresh until finishRefresh. Releasing with sv at its bottom calls
 * OnBottomListener.onBottom.
 */
public class TryRefreshableView extends LinearLayout {

	/**
	 * Values of mRefreshState; the header text follows them.
	 */
	public static final int RELEASE_TO_REFRESH = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;

	/** True while a pull that started at sv's top is being followed. */
	public static boolean isRecord = false;

	public TryPullToRefreshScrollView sv;
	public int mRefreshState = DONE;

	private View header;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;
	private float startY;
	private RefreshListener refreshListener;
	private OnBottomListener bottomListener;

	public TryRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Measured before it is attached so its height is known; a top padding of -headerHeight
		// hides it above this layout.
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_new, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = header.getMeasuredHeight();
		addView(header, 0);
		showHeader(-headerHeight);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnBottomListener(OnBottomListener listener) {
		bottomListener = listener;
	}

	/** Ends a refresh: hides the header. */
	public void finishRefresh() {
		mRefreshState = DONE;
		headerProgress.setVisibility(View.GONE);
		showHeader(-headerHeight);
	}

	private void showHeader(int top) {
		header.setPadding(0, top, 0, 0);
	}

	private boolean atTop() {
		// Scroll at 0 or less counts as the top.
		return sv != null && sv.getScrollY() <= 0;
	}

	private boolean atBottom() {
		// At the bottom when the visible part reaches the end of the first child: scroll 600 plus
		// height 400 against a child of 1000.
		return sv != null && sv.getChildCount() > 0
				&& sv.getScrollY() + sv.getHeight() >= sv.getChildAt(0).getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			isRecord = atTop();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move upward, or any move while refreshing, is left to sv.
			return isRecord && mRefreshState != REFRESHING && ev.getY() > startY;
		case MotionEvent.ACTION_UP:
			if (atBottom() && bottomListener != null) {
				bottomListener.onBottom();
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			// Halved so the header moves slower than the finger: a 200 px drag gives 100, past an
			// 80 px header, so release refreshes.
			int pulled = (int) ((ev.getY() - startY) / 2);
			mRefreshState = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			headerText.setText(mRefreshState == RELEASE_TO_REFRESH ? R.string.refresh_release_text
					: R.string.refresh_down_text);
			// Pulled distance minus header height: 100 - 80 gives a top padding of 20, so the
			// header slides down.
			showHeader(Math.max(pulled, 0) - headerHeight);
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			if (mRefreshState == RELEASE_TO_REFRESH && refreshListener != null) {
				refreshListener.onDownRefresh();
				// Checked again because the listener may already have called finishRefresh during
				// onDownRefresh, which sets DONE.
				if (mRefreshState == RELEASE_TO_REFRESH) {
					mRefreshState = REFRESHING;
					headerText.setText(R.string.pull_to_refresh_refreshing_label);
					headerProgress.setVisibility(View.VISIBLE);
					// Padding 0 keeps the whole header visible during the refresh.
					showHeader(0);
				}
			} else {
				finishRefresh();
			}
			return true;
		}
		return true;
	}

	public interface RefreshListener {
		void onDownRefresh();
	}

	public interface OnBottomListener {
		void onBottom();
	}
}
