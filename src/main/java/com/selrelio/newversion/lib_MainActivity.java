/*
 * Runs a four-page swipe guide whose button on the last page opens HomeActivity. onCreate inflates
 * every page once into the pages array, and the PagerAdapter hands those same View objects to the
 * ViewPager. A page-change listener keeps the row of dot images in the activity layout in step
 * with the page on screen. PAGES and DOTS are matched by index, so both must keep the same length
 * and order.
 */
package com.selrelio.newversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zennelio.HomeActivity;

/**
 * 引导页: four pages to swipe through on the first start, with a dot for each page; the button
 * on the last page opens the app.
 */
public class lib_MainActivity extends Activity {

	/**
	 * Layouts of the guide pages in swipe order; the last one must contain the R.id.tiyan button.
	 */
	private static final int[] PAGES = { R.layout.guide1, R.layout.guide2, R.layout.guide3,
			R.layout.guide4 };
	/**
	 * Dot image ids in lib_activity_main, one per entry of PAGES at the same index.
	 */
	private static final int[] DOTS = { R.id.ipage0, R.id.ipage1, R.id.ipage2, R.id.ipage3 };

	private final View[] pages = new View[PAGES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lib_activity_main);
		for (int i = 0; i < PAGES.length; i++) {
			pages[i] = getLayoutInflater().inflate(PAGES[i], null);
		}
		// Only the last page gets the button listener.
		pages[PAGES.length - 1].findViewById(R.id.tiyan).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(lib_MainActivity.this, HomeActivity.class));
						// Closes the guide so Back from HomeActivity does not return to it.
						finish();
					}
				});

		ViewPager pager = (ViewPager) findViewById(R.id.Guideviewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own View, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are reused rather than inflated again, so a page must be removed in
				// destroyItem before it can be added here again.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// onPageSelected does not fire for the first page, so its dot is marked here.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < DOTS.length; i++) {
			((ImageView) findViewById(DOTS[i])).setImageResource(i == position ? R.drawable.page_now
					: R.drawable.page);
		}
	}
}
