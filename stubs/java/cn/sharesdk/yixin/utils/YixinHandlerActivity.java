/*
 * Stand-in for ShareSDK's Yixin callback activity (share service, not rebuilt here):
 * the stand-in never sends a message, so the activity just closes.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
