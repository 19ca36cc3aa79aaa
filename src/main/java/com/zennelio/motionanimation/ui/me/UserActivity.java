package com.zennelio.motionanimation.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelio.base.util.URLHelper;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.User;
import com.zennelio.motionanimation.ui.work.PlayVideoActivity;

/**
 * 个人主页: the logged-in user's avatar, nickname and introduction, with the user's works
 * (UserInfoPinglunFragment) and the browse history (BrowseHistoryFragment) below.
 */
public class UserActivity extends FragmentActivity implements View.OnClickListener {

	private TextView tvWorks, tvHistory;
	/** The user that the older-version pages (GuanzhuListFragment) show. */
	private User user_2;
	/** Result handler of a work opened from the older-version tiles (widget.FlowView). */
	private PreferenceManager.OnActivityResultListener result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logged in from the comment bar: back to the work that was being watched.
		if (getIntent().getBooleanExtra("comment", false)) {
			startActivity(new Intent(this, PlayVideoActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinfo);

		User user = ((AppInstance) getApplication()).user;
		((TextView) findViewById(R.id.textView1)).setText(user.getNickName().equals("") ? user
				.getUsername() : user.getNickName());
		((TextView) findViewById(R.id.textView2)).setText(user.getIntroduce());
		// The avatar path is a bare file name, a server path or a full URL.
		String img = user.getImgePath();
		((AppInstance) getApplication()).imageLoader.displayImage(
				img.startsWith("http") ? img : URLHelper.IMAGE_PATH + img.substring(img.lastIndexOf('/') + 1),
				(ImageView) findViewById(R.id.imageView1),
				((AppInstance) getApplication()).getDisplayImageOptions());

		tvWorks = (TextView) findViewById(R.id.textView3);
		tvHistory = (TextView) findViewById(R.id.textView4);
		tvWorks.setOnClickListener(this);
		tvHistory.setOnClickListener(this);
		onClick(tvWorks);
	}

	public User getUser_2() {
		return user_2;
	}

	public void setUser(User user) {
		user_2 = user;
	}

	public void setResult(PreferenceManager.OnActivityResultListener result) {
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		Fragment page = v == tvWorks ? new UserInfoPinglunFragment() : new BrowseHistoryFragment();
		tvWorks.setSelected(v == tvWorks);
		tvHistory.setSelected(v == tvHistory);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, page).commit();
	}
}
