package com.zennelio.motionanimation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需缩小解码图片
 */
public class DecodeImage {

	/**
	 * Decodes the image at path, halving it while it stays at least width x height; null when the
	 * file is no image.
	 */
	public static Bitmap decodeSampleBitmapFromUri(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
