package com.zennelio.lib.util;

import android.os.Environment;

public class FileUtils {

	/** The external storage folder's path. */
	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
