/*
 * Holds the shared working folder "aaaaa" under external storage.
 */
package com.zennelio.ffmpeg4android;

import com.zennelio.lib.util.FileUtils;

public class Config {
	public static String sdCard = FileUtils.getExternalStorageDirectory()+"/aaaaa";
}
