/*
 * Hosts six tabs, each backed by its own activity, and keeps a radio-button bar and a broadcast
 * receiver in step with the tab on show. onCreate registers the receiver for the "userinfo"
 * action, adds the tabs, opens the work tab and checks the second button to match. After that, the
 * radio listener maps five button ids to tabs, and the receiver switches tabs according to each
 * broadcast's "flag" extra. onDestroy unregisters the receiver, so it lives only as long as this
 * activity.
 */
package com.zennelio.motionanimation.activity;

import com.zennelio.motionanimation.ui.me.UserActivity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.widget.TryPullToRefreshScrollView;

public class HomeActivity extends TabActivity {
	private static String TAB_ME="me";
	private static String TAB_WORK = "work";
	private static String TAB_PHOTO = "photo";

	private static String TAB_FIND = "find";
	private static String TAB_WORK_LIST = "work_list";
	private static String TAB_USERINFO = "userinfo";

	
	
	public static int tabwith;

	private Context con;
	private TabHost tab;
	private RadioGroup group;

	RadioButton[] rb;
	private IntentFilter filter;
	private MyRec my;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);
		con = this;
		tab = getTabHost();

		// The action must match what senders use; LocalProductActivity broadcasts "userinfo" with
		// flag "login" when an upload is tried without a login.
		filter = new IntentFilter("userinfo");
		my = new MyRec();
		registerReceiver(my, filter);

		tab.addTab(tab
				.newTabSpec(TAB_ME)
				.setIndicator(TAB_ME)
				.setContent(new Intent(this, MeActivity.class)));
		tab.addTab(tab.newTabSpec(TAB_WORK).setIndicator(TAB_WORK)
				.setContent(new Intent(this, MainActivity.class)));
		tab.addTab(tab
				.newTabSpec(TAB_PHOTO)
				.setIndicator(TAB_PHOTO)
				.setContent(new Intent(this, CreateProductActivity.class)));
		tab.addTab(tab.newTabSpec(TAB_FIND).setIndicator(TAB_FIND)
				.setContent(new Intent(this, FindActivity.class)));
		tab.addTab(tab.newTabSpec(TAB_WORK_LIST).setIndicator(TAB_WORK_LIST)
				.setContent(new Intent(this, LocalProductActivity.class)));
		// No radio button maps to this tab, so only the "loginsuccess" broadcast can open it.
		tab.addTab(tab.newTabSpec(TAB_USERINFO).setIndicator(TAB_USERINFO)
				.setContent(new Intent(this, UserActivity.class)));
		
		tab.setCurrentTabByTag(TAB_WORK);
		
		

		group = (RadioGroup) this.findViewById(R.id.radiogroup);
		// The array is sized from the group's children, and indices up to 4 are used below and in
		// MyRec, so the layout needs at least five buttons.
		rb = new RadioButton[group.getChildCount()];
		for (int i = 0; i < rb.length; i++) {
			rb[i] = (RadioButton) group.getChildAt(i);
			rb[i].setChecked(false);
		}
		// Index 1 matches the work tab selected above, so the bar and the content agree at start.
		rb[1].setChecked(true);

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup radioGroup,
					int checkedId) {
				switch (checkedId) {
				case R.id.rb1:
					// Each case sets a static location on the scroll view class before switching:
					// 1 for the me tab, 0 for the work tab; the other buttons leave it as it was.
					TryPullToRefreshScrollView.location=1;
					tab.setCurrentTabByTag(TAB_ME);
					break;
				case R.id.rb2:
					TryPullToRefreshScrollView.location=0;
					tab.setCurrentTabByTag(TAB_WORK);
					break;
				case R.id.rb3:
					tab.setCurrentTabByTag(TAB_PHOTO);
					break;
				case R.id.rb4:
					tab.setCurrentTabByTag(TAB_FIND);
					break;
				case R.id.rb5:
					tab.setCurrentTabByTag(TAB_WORK_LIST);
					break;
				default:
					break;
				}
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(my);
	}

	class MyRec extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i("test1", "update");
			// Every broadcast on this action must carry a "flag" extra, because its value is
			// dereferenced; a flag that matches none of the four branches changes nothing.
			if (intent.getStringExtra("flag").equals("loginsuccess")) {
				tab.setCurrentTabByTag(TAB_USERINFO);
			} else if (intent.getStringExtra("flag").equals("unlogin")) {
				tab.setCurrentTabByTag(TAB_WORK);
				// Checking a button in the group also fires the listener set in onCreate, which
				// selects the same tab again.
				rb[1].setChecked(true);
				rb[0].setChecked(false);
			} else if (intent.getStringExtra("flag").equals("reloadwork")) {
				tab.setCurrentTabByTag(TAB_WORK_LIST);
				rb[4].setChecked(true);
				rb[2].setChecked(false);
			} else if (intent.getStringExtra("flag").equals("login"))
			{
				tab.setCurrentTabByTag(TAB_ME);
				rb[4].setChecked(false);
				rb[0].setChecked(true);
			}
		}

	}


}
