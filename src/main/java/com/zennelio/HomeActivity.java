/*
 * Hosts the main tab screen, where the checked button of a RadioGroup decides which fragment fills
 * the content area or which activity is launched. onCreate reads the "comment" flag and an "index"
 * extra. It may show the update dialog, then checks a tab, which fires onCheckedChanged through
 * the listener that initViews registers. Login state, isBack, menuChecked, is_pop_update and
 * upInfo are shared with the rest of the app through AppInstance.
 */
package com.zennelio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zennelio.base.widget.CustomUpdateDialog;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.ui.camera.CreateWorkFragment;
import com.zennelio.motionanimation.ui.find.FindActivity;
import com.zennelio.motionanimation.ui.me.LoginFragment;
import com.zennelio.motionanimation.ui.me.UserActivity;
import com.zennelio.motionanimation.ui.product.ProductFragment;
import com.zennelio.motionanimation.ui.work.WorkFragment;
import com.testin.agent.TestinAgent;

public class HomeActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup group;
	private Fragment content;
	public CustomUpdateDialog dialog;

	/**
	 * Counts how often the update dialog has been shown. WelcomActivity resets it to 0, and the
	 * times < 1 check allows one dialog per reset.
	 */
	public static int times = 0;

	private Bundle bundle;
	/**
	 * 6 means no "index" extra was given; in that case the tab stored in menuChecked is checked
	 * instead.
	 */
	private int select = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tabs);
		
		comment = getIntent().getBooleanExtra("comment", false);

		// Must run before the tab is checked below, because group is null until initViews assigns
		// it.
		initViews();

		if (((AppInstance) getApplication()).is_pop_update && times < 1) {

			dialog = new CustomUpdateDialog(this).show();
			dialog.title.setText("摆拍 V"
					+ ((AppInstance) getApplication()).upInfo.vTag + " 正式发布了！");
			dialog.updatecontent
					.setText(((AppInstance) getApplication()).upInfo.updateContent);
			times++;
		}

		bundle = this.getIntent().getExtras();
		if (bundle != null) {

			select = bundle.getInt("index", 6);
		}
		// getChildAt takes the child position, not a view id, so an index of 2 checks the third
		// button; checking it triggers onCheckedChanged, which loads the first screen.
		if (select != 6)
			((RadioButton) group.getChildAt(select)).setChecked(true);

		else {

			((RadioButton) group.getChildAt(((AppInstance) getApplication()).menuChecked))
					.setChecked(true);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		TestinAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
	}

	private void initViews() {
		group = (RadioGroup) findViewById(R.id.radiogroup);
		group.setOnCheckedChangeListener(this);
	}

	// 判断去哪个页面
	private boolean comment;
	
	public void loginSuccess(){
		
		Intent intent = new Intent(this, UserActivity.class);
		// Forwards the flag read from the launching intent so UserActivity can choose where to go.
		intent.putExtra("comment", comment);
		startActivity(intent);
	}
	
	public void switchContent(Fragment fragment) {
		content = fragment;
		// replace removes whatever fragment was in R.id.content, so only one tab fragment is
		// attached at a time.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, content).commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb1:
			// An empty user id means nobody is logged in, because initUser defaults it to "".
			// isBack then chooses between WorkFragment and UserActivity, and it is cleared
			// afterwards so the next press opens UserActivity.
			if (((AppInstance) getApplication()).user.getUserId().equals("")) {
				switchContent(new LoginFragment());
			} else {
				if (((AppInstance) getApplication()).isBack) {
					switchContent(new WorkFragment());
				} else {
					loginSuccess();
				}	
			}
			((AppInstance) getApplication()).isBack = false;
			break;
		case R.id.rb2:
			switchContent(new WorkFragment());
			break;
		case R.id.rb3:
			switchContent(new CreateWorkFragment());
			break;
		case R.id.rb4:
			// The find tab is a separate activity, and finish removes this screen from the back
			// stack.
			Intent intent = new Intent(this, FindActivity.class);
			this.startActivity(intent);
			finish();
			break;
		case R.id.rb5:
			switchContent(new ProductFragment());
			break;
		
		}

	}

	@Override
	protected void onDestroy() {
		SharedPreferences sh_user = getSharedPreferences("SHARE_LOGIN_TAG",
				MODE_PRIVATE);
		dialog = null;
		super.onDestroy();
	}
}
