/*
 * Keeps one image loader and one set of display options in static fields for the adapters to
 * share.
 */
package com.zennelio.motionanimation.multiaium;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zennelio.motionanimation.R;

/**
 * The shared image loader (set up by the Application) and its display options.
 */
public class Constants {

	public static ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Empty addresses show ic_empty and failed loads show ic_error. Images are downsampled by
	 * powers of two, decoded as RGB_565 (2 bytes per pixel instead of 4) and cached on disk.
	 */
	public static DisplayImageOptions image_display_options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc(true).build();
}
