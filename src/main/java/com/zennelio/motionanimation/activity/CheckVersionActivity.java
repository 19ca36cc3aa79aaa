/*
 * Screen that shows the installed versionCode and checks for updates when its button is tapped. If
 * MaApplication.localVersion is below the static serverVersion, it starts UpdateService and passes
 * the app name as the "app_name" extra. Otherwise it only shows a toast saying the app is current.
 */
package com.zennelio.motionanimation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.motionanimation.MaApplication;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.service.UpdateService;

public class CheckVersionActivity  extends Activity implements View.OnClickListener{
	TextView tv,btUpdate;
	private MaApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkversion);
		initViews();
		
	}

	private void initViews() {
		tv=(TextView)findViewById(R.id.textView1);
		btUpdate=(TextView)findViewById(R.id.button1);
		btUpdate.setOnClickListener(this);
		// Appending "" turns the int into text, because setText with a bare int would treat it as
		// a string resource id.
		tv.setText(MaApplication.localVersion+"");
		btUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			myApplication = (MaApplication)this.getApplication();
			// Example: a localVersion of 11 against serverVersion 12 starts UpdateService, while
			// 12 or higher only shows a toast.
			if (MaApplication.localVersion < MaApplication.serverVersion) {
				// 说明检测到最新版本
				Intent updateIntent = new Intent(CheckVersionActivity.this, UpdateService.class);	// 创建意图
				// 传递一个应用程序的名称
				updateIntent.putExtra("app_name", this.getResources().getString(R.string.app_name));
				
				startService(updateIntent);		// 执行服务
				// 提示更新...
				 Toast.makeText(getApplicationContext(), "开始进行版本更新 , 请稍后通过通知栏点击安装!", 1000).show();
			} else {
				// 说明没有升级的必要性...
				 Toast.makeText(getApplicationContext(), "已经是最新版本!", 1000).show();
			}
			break;
		default:
			break;
		}
	}

}
