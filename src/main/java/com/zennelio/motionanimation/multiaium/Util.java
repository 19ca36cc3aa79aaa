/*
 * Returns the name of a file's parent folder, and provides an image-loader listener that fades an
 * image in only the first time its URI finishes loading.
 */
package com.zennelio.motionanimation.multiaium;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Util {
    /**
     * Takes the segment between the last two slashes, e.g. "/sdcard/DCIM/a.jpg" gives "DCIM";
     * returns null when the last slash is at index 0 or absent, or when that segment is empty.
     */
    public static String getDir(String absPath){
    	String dir = null;
    	int totalSlash = absPath.lastIndexOf('/') ;
    	if(totalSlash > 0) {
    		String mdir = absPath.substring(0, absPath.lastIndexOf('/')) ;
    		if(mdir.lastIndexOf('/') + 1 < mdir.length()) {
    			dir = mdir.substring(mdir.lastIndexOf('/') + 1, mdir.length()) ;
    		}
    	}
    	
    	return dir;
    }
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so a URI counts as shown across every listener instance; entries are never
         * removed.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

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
}
