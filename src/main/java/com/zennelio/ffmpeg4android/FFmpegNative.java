/*
 * Exposes the native functions of library "myff" through one lazily created instance; the static
 * block loads the library when the class is first used.
 */
package com.zennelio.ffmpeg4android;

/**
 * This class was take charge for Jni
 * */
public class FFmpegNative {

	static {
		System.loadLibrary("myff");
	}

	private FFmpegNative() {
	}

	private static FFmpegNative uniqueInstance = null;

	public static FFmpegNative getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new FFmpegNative();
		}
		return uniqueInstance;
	}

	public native String FFmpegConvertGMJpgMp4();

	public native int getDuration(String mp4); // 获取文件时长


	public native int exec(String [] cmd);
	
	
}
