package com.zennelio.lib.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

	/** The screen's width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** True from Android 4.1 (Jelly Bean) on. */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
