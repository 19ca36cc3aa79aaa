/*
 * Shows the installed version number from the application's shared update info. When the button is
 * tapped, it compares that number with the available version: if the installed one is lower, it
 * starts UpdateService with the app name and points the user to the notification, and otherwise it
 * reports that the app is current.
 */
package com.zennelio.motionanimation.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.service.UpdateService;

public class CheckVersionActivity extends Activity implements View.OnClickListener{

	private AppInstance myApplication;
	TextView tv;
	TextView btUpdate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_checkversion);
		myApplication = (AppInstance) getApplication();
		initViews();
	}

	private void initViews() {
		tv = (TextView) findViewById(R.id.textView1);
		btUpdate = (TextView) findViewById(R.id.button1);
		
		btUpdate.setOnClickListener(this);
		
		tv.setText(myApplication.upInfo.localVersion+"");
		btUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Only a strictly lower local version triggers the update, e.g. local 3 against apk 3
			// gives the up-to-date toast.
			if(myApplication.upInfo.localVersion < myApplication.upInfo.apkVersion){
				Intent updateIntent = new Intent(this, UpdateService.class);
				updateIntent.putExtra("app_name",getResources().getString(R.string.app_name));
				startService(updateIntent);
				Toast.makeText(getApplicationContext(), "开始进行版本更新 , 请稍后通过通知栏点击安装!", 1000).show();
			}else{
				Toast.makeText(getApplicationContext(), "已经是最新版本!", 1000).show();
			}
			break;

		default:
			break;
		}
	}
}
