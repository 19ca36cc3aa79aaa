/*
 * A screen with four tabs, each showing a different child activity inside this one. On creation,
 * all four children are started through a LocalActivityManager, and their window views are kept in
 * views, indices 0 to 3 matching textView1 to textView4. A tab click swaps that view into
 * contentContainer. It also moves the selected background from lastView to the clicked tab.
 */
package com.zennelio.motionanimation.activity;

import com.zennelio.motionanimation.ui.find.clearCacheActivity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennelio.motionanimation.R;

import java.util.ArrayList;

public class FindActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled once by InintView; onClick picks from it by fixed index, so its order must match the
	 * tabs.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private TextView tvYiJian;
	private TextView tvVersion;
	private TextView tvAboutus;
	private TextView tvClear;
	/**
	 * The tab that currently has the selected background; it starts as the first tab, whose view
	 * is shown first.
	 */
	TextView lastView;
	private LinearLayout contentContainer;
	private LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		// The saved state must reach the manager before InintView starts the children.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		InintView();
		tvYiJian = (TextView) findViewById(R.id.textView1);
		tvVersion = (TextView) findViewById(R.id.textView2);
		tvClear = (TextView) findViewById(R.id.textView3);
		tvAboutus = (TextView) findViewById(R.id.textView4);
		contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
		// The first child is shown at start without a click, which is why lastView begins at
		// tvYiJian.
		contentContainer.addView(views.get(0), new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		lastView = tvYiJian;

		tvYiJian.setOnClickListener(this);
		tvVersion.setOnClickListener(this);
		tvClear.setOnClickListener(this);
		tvAboutus.setOnClickListener(this);

	}

	private void InintView() {
		Intent intent1 = new Intent(this, YiJianActivity.class);
		Intent intent2 = new Intent(this, CheckVersionActivity.class);
		Intent intent3 = new Intent(this, clearCacheActivity.class);
		Intent intent4 = new Intent(this, AboutUsActivity.class);
		views.add(getView("one", intent1));
		views.add(getView("two", intent2));
		views.add(getView("three", intent3));
		views.add(getView("four", intent4));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			contentContainer.removeAllViews();
			contentContainer.addView(views.get(0), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Clicking the tab already selected re-adds its view but leaves the backgrounds
			// unchanged.
			if (lastView != tvYiJian) {
				lastView.setBackgroundColor(Color.WHITE);
				tvYiJian.setBackgroundResource(R.drawable.xuanzhong);
				lastView = tvYiJian;
			}
			break;
		case R.id.textView2:
			contentContainer.removeAllViews();
			contentContainer.addView(views.get(1), new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			if (lastView != tvVersion) {
				lastView.setBackgroundColor(Color.WHITE);
				tvVersion.setBackgroundResource(R.drawable.xuanzhong);

				lastView = tvVersion;
			}
			break;
		case R.id.textView3:
			contentContainer.removeAllViews();
			contentContainer.addView(views.get(2), new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			if (lastView != tvClear) {
				lastView.setBackgroundColor(Color.WHITE);
				tvClear.setBackgroundResource(R.drawable.xuanzhong);

				lastView = tvClear;
			}
			break;

		case R.id.textView4:
			contentContainer.removeAllViews();
			// Added without explicit params, so the container's defaults apply here instead of
			// match-parent.
			contentContainer.addView(views.get(3));
			if (lastView != tvAboutus) {
				lastView.setBackgroundColor(Color.WHITE);
				tvAboutus.setBackgroundResource(R.drawable.xuanzhong);

				lastView = tvAboutus;
			}
			break;
		}

	}

	/**
	 * Starts or finds the child activity under the given id, and returns its decor view for
	 * embedding.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

}
