package com.zennelio.ffmpeg4android;

public class Config {
	/**
	 * Built once, when the class loads: the "aaaaa" folder under external storage.
	 */
	public static String sdCard = FileUtils.getExternalStorageDirectory()+"/aaaaa";
}
