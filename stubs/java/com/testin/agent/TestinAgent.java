/*
 * Stand-in for Testin's crash-report agent (a service, not rebuilt here): it does nothing.
 */
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

	public static void init(Context context, String appKey) {
	}

	public static void onResume(Context context) {
	}

	public static void onStop(Context context) {
	}
}
