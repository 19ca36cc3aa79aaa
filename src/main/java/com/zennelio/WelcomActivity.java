/*
 * Shows the splash screen, restores a saved login into AppInstance and then routes after a
 * 3-second delay. Without network, firstIn alone chooses between the guide and the camera tab.
 * With network, it first posts to the version service, stores the parsed UpdateInfo and
 * is_pop_update, and then checkGuid schedules the move. Routing goes through mHandler messages,
 * and each go method finishes this activity. goCamera and goWorkList also set menuChecked, which
 * HomeActivity reads to choose its starting tab.
 */
package com.zennelio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.UpdateInfo;
import com.testin.agent.TestinAgent;
import com.selrelio.newversion.lib_MainActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomActivity extends Activity {

	/**
	 * Message codes that mHandler dispatches to the matching go method.
	 */
	private final static int GO_LIST = 1000;
	private final static int GO_GUIDE = 1001;
	private final static int GO_CAMERA = 1002;

	private Message m = null;
	private Boolean firstIn = true;
	private ImageView bg;
	private Context context;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity, and
	 * delayed routing lands on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_LIST:
				goWorkList();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_CAMERA:
				goCamera();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY");
		setContentView(R.layout.welcomactivity);

		context = WelcomActivity.this;

		// 判断登录

		SharedPreferences share_login = getSharedPreferences("SHARE_LOGIN_TAG",
				MODE_PRIVATE);

		// Defaults to true when the key is absent, so only a run that has never written it counts
		// as first.
		firstIn = share_login.getBoolean("firstIn", true);

		if (share_login.getBoolean("login", false)) {

			initUser(share_login);
		}

		// With no network, a first run goes to the guide and a later run goes to the camera tab.
		// With network, checkVersion decides after the server answers.
		if (!((AppInstance) getApplication()).isNetworkConnected(this)
				&& firstIn) {
			m = Message.obtain();
			m.what = GO_GUIDE;
			mHandler.sendMessageDelayed(m, 3000);

		} else if (!((AppInstance) getApplication()).isNetworkConnected(this)
				&& !firstIn) {
			m = Message.obtain();
			m.what = GO_CAMERA;
			mHandler.sendMessageDelayed(m, 3000);

		} else {
			checkVersion();
		}

		
		// Written after firstIn was read, so this launch still routes by the old value; commit
		// writes synchronously.
		share_login.edit().putBoolean("firstIn", false).commit();
		// Allows HomeActivity to show the update dialog once again after this launch.
		HomeActivity.times =0;
		 

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void goCamera() {

		((AppInstance) getApplication()).menuChecked = 2;
		Intent intent = new Intent(WelcomActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();

	}

	private void goGuide() {
		Intent i = new Intent(WelcomActivity.this, lib_MainActivity.class);
		startActivity(i);
		finish();
	}

	private void goWorkList() {
		((AppInstance) getApplication()).menuChecked = 1;

		Intent intent = new Intent(WelcomActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	private void checkGuid() {

		if (firstIn) {

			m = Message.obtain();
			m.what = GO_GUIDE;
			mHandler.sendMessageDelayed(m, 3000);

		} else {
			m = Message.obtain();
			m.what = GO_LIST;
			mHandler.sendMessageDelayed(m, 3000);

		}

	}

	/**
	 * Copies the saved profile into the shared user object. Missing keys become "" or 0, and an
	 * empty userId is what HomeActivity treats as logged out.
	 */
	private void initUser(SharedPreferences share_login) {

		AppInstance app = ((AppInstance) getApplication());

		app.user.setUsername(share_login.getString("username", ""));
		app.user.setNickName(share_login.getString("nickname", ""));
		app.user.setSex(share_login.getInt("sex", 0));
		app.user.setAge(share_login.getInt("age", 0));
		app.user.setUserId(share_login.getString("userId", ""));
		app.user.setIntroduce(share_login.getString("introduce", ""));
		app.user.setImgePath(share_login.getString("imagepath", ""));

		Log.i("info", "app user " + app.user.toString());

	}

	private void checkVersion() {

		FinalHttp finalHttp = new FinalHttp();

		// The reply is read as JSON carrying vcode, vinfo and vtag.
		finalHttp.post("http://" + DxConstant.DOMAIN
				+ ":8081/MaServer/services/user/getVCode",
				new AjaxCallBack<Object>() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						if (t != null) {
							UpdateInfo u = new UpdateInfo();
							try {
								JSONObject json = new JSONObject(t.toString());
								Log.i("ff", t.toString() + " version ...");

								// vcode arrives as a string and is parsed to an int for the
								// comparison with localVersion below.
								u.apkVersion = Integer.parseInt(json
										.getString("vcode"));

								u.updateContent = json.getString("vinfo");
								// Turns literal backslash-n pairs from the server into real line
								// breaks, so "a\\nb" shows as two lines in the dialog.
								u.updateContent = u.updateContent.replace("\\n",
										"\n");
								Log.i("haha", u.updateContent);
								u.vTag = json.getString("vtag");

							} catch (JSONException e) {
								// Fields parsed before the failing key keep their values; the text
								// and tag fall back to bundled resource strings.
								u.updateContent = context.getResources()
										.getString(R.string.updateInfo);
								u.vTag = context.getResources().getString(
										R.string.versionname);
							}
							((AppInstance) getApplication()).upInfo = u;

							((AppInstance) getApplication()).is_pop_update = (u.apkVersion > u.localVersion);
							checkGuid();
						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);

						Toast.makeText(getApplicationContext(),
								"您的网络较慢  请稍后尝试...", 2000).show();
						// Routing still happens after a failed request, so the splash moves on.
						checkGuid();
					}

				});

	}

}
