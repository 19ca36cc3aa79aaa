package com.zennelio.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the video player screens: full screen content without a title bar.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
