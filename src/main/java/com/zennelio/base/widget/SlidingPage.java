/*
 * Lays out an optional row of equal-width tab titles, with a sliding cursor image under it, above
 * a ViewPager that fills the rest. init builds every child view. The cursor offset and per-tab
 * step come from the bitmap width and the screen width, and must be set before the page-change
 * listener is built, because the listener copies the step. Tapping a title sets the pager's item.
 * Each page selection slides the cursor, recolours the old and new titles, updates currIndex and
 * notifies the optional ViewPagerSelectListener. SlidingPagerAdapter serves a list of views as the
 * pages.
 */
package com.zennelio.base.widget;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennelio.motionanimation.R;

import java.util.List;

public class SlidingPage extends LinearLayout
{
	private int bmpW;
	private ImageView mCursor;
	/**
	 * Left margin that centres the cursor under the first tab; it stays 0 when there are no tabs.
	 */
	private int offset = 0;
	private int currIndex = 0;

	private TextView[] mTextViews;
	public ViewPager mPager;
	private ViewPagerSelectListener listener;

	public SlidingPage(Context context, int navTitleCount, int resouceID)
	{
		super(context);
		init(context, navTitleCount, resouceID);
	}

	public SlidingPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slidingPage);
		// Attribute index 1 holds the tab count (default 2) and index 0 holds the cursor image;
		// both are read before recycle.
		int navTitleCount = a.getInt(1, 2);
		int resouceID = a.getResourceId(0, R.drawable.page_slider_2);

		init(context, navTitleCount, resouceID);
		a.recycle();
	}

	/**
	 * The context must be an Activity, since the screen width is read through its window manager;
	 * a count of 0 or less builds no tab bar, no cursor and no title array.
	 */
	private void init(Context context, int navTitleCount, int resouceID)
	{
		this.setOrientation(LinearLayout.VERTICAL);

		FrameLayout frameLayout = new FrameLayout(context);

		LinearLayout lineLayout = new LinearLayout(context);
		lineLayout.setBackgroundResource(R.drawable.index_nav_bg);

		if (navTitleCount > 0)
		{
			mTextViews = new TextView[navTitleCount];

			LinearLayout.LayoutParams params;
			for (int i = 0; i < navTitleCount; i++)
			{
				mTextViews[i] = new TextView(context);
				mTextViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				mTextViews[i].setTextColor(getResources().getColor(com.zennelio.lib.videoplayer.R.color.black));
				mTextViews[i].setOnClickListener(new TextViewClickListener(i));
				mTextViews[i].setGravity(Gravity.CENTER);

				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				params.weight = 1;
				params.gravity = Gravity.CENTER;

				mTextViews[i].setLayoutParams(params);
				lineLayout.addView(mTextViews[i]);
			}

			mCursor = new ImageView(context);
			mCursor.setImageResource(resouceID);
			mCursor.setScaleType(ImageView.ScaleType.MATRIX);

			// The bitmap is decoded only to learn its width; the ImageView shows the resource
			// itself.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), resouceID);
			bmpW = bmp.getWidth();

			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

			int screenW = dm.widthPixels;
			// For example, a 1080 px screen, 2 tabs and a 200 px cursor give offset (540 - 200) /
			// 2 = 170, which centres the cursor in the first 540 px slot.
			offset = (screenW / navTitleCount - bmpW) / 2;

			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			mCursor.setImageMatrix(matrix);

			frameLayout.addView(lineLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// Bottom gravity in the FrameLayout lays the cursor over the lower edge of the title
			// bar.
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			param.gravity = Gravity.BOTTOM;
			frameLayout.addView(mCursor, param);
		}

		this.addView(frameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mPager = new ViewPager(context);
		// The listener is made here, after offset and bmpW are set, because it fixes its step from
		// them when it is built.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.weight = 1;

		this.addView(mPager, params);
	}

	public void setTitles(String[] items)
	{
		// Titles are applied only when the array length equals the tab count; a null array or any
		// length mismatch is ignored.
		if (items == null || mTextViews == null || items.length != mTextViews.length)
			return;

		for (int i = 0; i < mTextViews.length; i++)
		{
			mTextViews[i].setText(items[i]);
		}
	}

	public ViewPager getViewPager()
	{
		return this.mPager;
	}

	/**
	 * Places the cursor at currIndex's slot with a zero-length animation, without changing the
	 * page.
	 */
	public void resetCursor()
	{
		if (mCursor != null)
		{
			int one = offset * 2 + bmpW; // CursorImage大小和两个CursorImage中间的空白大小
			TranslateAnimation animation = new TranslateAnimation(one * currIndex, one * currIndex, 0, 0); // 起止位置相同，相當于原地播放
			animation.setFillAfter(true); // True:图片停在动画结束位置
			animation.setDuration(0); // 播放时间
			mCursor.startAnimation(animation);
		}
	}

	public void setViewPageSelectedListener(ViewPagerSelectListener listener)
	{
		this.listener = listener;
	}

	public ViewPagerSelectListener getViewPageSelectedListener()
	{
		return this.listener;
	}

	public interface ViewPagerSelectListener
	{
		public void pageSelected(int index);
	}

	/**
	 * Each title gets its own instance that remembers its index, so a tap moves the pager, which
	 * then fires onPageSelected.
	 */
	private class TextViewClickListener implements OnClickListener
	{
		private int index = 0;

		public TextViewClickListener(int i)
		{
			index = i;
		}

		@Override
		public void onClick(View v)
		{
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * Pages are the given views in list order; the list is kept as given, so later edits to it
	 * change getCount and the pages served.
	 */
	public static class SlidingPagerAdapter extends PagerAdapter
	{
		public List<View> mListViews;
		public LocalActivityManager mLocalActivityManager;

		public SlidingPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager)container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}

		@Override
		public int getCount()
		{
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager)container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * Step between slots, equal to one slot width: 2 * 170 + 200 = 540 in the example in init;
		 * it is fixed when the listener is built.
		 */
		int one = offset * 2 + bmpW;

		@Override
		public void onPageSelected(int arg0)
		{
			// Without tabs there is no cursor to move; the listener hears of the page at once.
			if (mTextViews == null)
			{
				currIndex = arg0;
				if (listener != null)
					listener.pageSelected(arg0);
				return;
			}
			// The slide starts from the old slot before currIndex is updated; going from page 0 to
			// page 2 with a 540 step moves the cursor from 0 to 1080.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			mTextViews[currIndex].setTextColor(getResources().getColor(com.zennelio.lib.videoplayer.R.color.black));

			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation arg0)
				{
				}

				@Override
				public void onAnimationRepeat(Animation arg0)
				{
				}

				@Override
				public void onAnimationEnd(Animation arg0)
				{
					// Reports currIndex as it stands when the 300 ms slide ends, after the cursor
					// has arrived.
					if (listener != null)
						listener.pageSelected(currIndex);
				}
			});

			mCursor.startAnimation(animation);
			mTextViews[currIndex].setTextColor(getResources().getColor(R.color.nav_text_selected));
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
	}
}
