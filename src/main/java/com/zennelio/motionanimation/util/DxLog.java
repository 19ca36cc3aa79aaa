/*
 * Passes debug messages straight to android.util.Log.d, tag unchanged.
 */
package com.zennelio.motionanimation.util;

import android.util.Log;

/**
 * 调试日志
 */
public class DxLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
