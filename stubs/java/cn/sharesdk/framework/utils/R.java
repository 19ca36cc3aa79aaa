/*
 * Stand-in for ShareSDK's resource helper (share service, not rebuilt here): the folder where
 * shared pictures are cached.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	/** The app's cache folder (or its sub-folder), ending in "/". */
	public static String getCachePath(Context context, String category) {
		File dir = category == null ? context.getCacheDir() : new File(context.getCacheDir(), category);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
