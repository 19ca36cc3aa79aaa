/*
 * Shows the fixed about-us layout and does nothing else.
 */
package com.zennelio.motionanimation.ui.find;

import android.app.Activity;
import android.os.Bundle;

import com.zennelio.motionanimation.R;

public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aboutusnew);
	}
}
