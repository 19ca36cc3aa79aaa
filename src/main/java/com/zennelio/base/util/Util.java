/*
 * Holds two small helpers. One is a Universal Image Loader listener that fades in an image only
 * the first time its URI is shown in the process. The other pulls the name of the folder holding a
 * path's last part out of a slash-separated path.
 */
package com.zennelio.base.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Util {

	public  static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the fade-once record is shared by every listener and every
		 * image view, and grows by one entry per distinct URI.
		 */
		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Returns the segment before the last slash, e.g. "/a/b/c.mp4" gives "b" and "a/" gives "a"; a
	 * path whose only slash is at index 0, or that has none, yields null, as does "//".
	 */
	public static String getDir(String path){
		String dir=null;
		int ab=path.lastIndexOf('/');
		if(ab>0){
			String str=path.substring(0, path.lastIndexOf('/'));
			int aa=str.lastIndexOf('/')+1;
			if(aa<str.length()){
			dir=str.substring(str.lastIndexOf('/')+1, str.length());
			}
		}
		return dir;
	}
}
