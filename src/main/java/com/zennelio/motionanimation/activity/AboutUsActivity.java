/*
 * Shows the about screen with a version label of "V" plus MaApplication.vTag, or "V1.2" while vTag
 * is still the empty string.
 */
package com.zennelio.motionanimation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zennelio.motionanimation.MaApplication;
import com.zennelio.motionanimation.R;

public class AboutUsActivity extends Activity{
     @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutusnew);
		TextView tv = (TextView)findViewById(R.id.textView2);
		tv.setText("V"+(MaApplication.vTag.equals("")?"1.2":MaApplication.vTag));
	}
}
