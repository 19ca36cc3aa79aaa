/*
 * Sets up process-wide state when the app starts: onCreate configures the shared image loader with
 * a disc cache under the app root, builds the display options, and creates the music folder. Other
 * components read the loader, config and options through the getters, which return null until
 * onCreate has run. The public user and upInfo fields hold session and update data shared through
 * the application object. isNetworkConnected is a standalone check on the active network.
 */
package com.zennelio.motionanimation.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.MaApplication;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.UpdateInfo;
import com.zennelio.motionanimation.bean.User;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

/**
 * The Application; it is the older version's MaApplication too, which sets the app's root folder.
 */
public class AppInstance extends MaApplication {
	/**
	 * These public fields are shared mutable state: every component that reaches the application
	 * object sees the same instances.
	 */
	public User user=new User();
	public int menuChecked = 1;// 当前选中的menu
	public boolean isBack = false;
	public boolean is_pop_update = false;
	public UpdateInfo upInfo=new UpdateInfo();
	public ImageLoader imageLoader;
	private ImageLoaderConfiguration config;
	private DisplayImageOptions image_display_options;
	@Override
	public void onCreate() {
		super.onCreate();

		// Cached images go to the cacheimg folder under the app root, whose path contains "cache",
		// so DatabaseHelper's folder scan skips it. MD5 names turn each image URL into a
		// fixed-length file name.
		config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheFileCount(100)
				.discCache(
						new UnlimitedDiscCache(new File(DxConstant.APPROOTPATH
								+ "cacheimg")))
				.build();

		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, and power-of-two
		// subsampling decodes large images at reduced size.
		image_display_options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();

		imageLoader = ImageLoader.getInstance();
		// The singleton must be initialised here before any screen asks it to display an image.
		imageLoader.init(config);
		new File(DxConstant.APPROOTPATH + "music").mkdirs();

	}

	public ImageLoaderConfiguration getConfiguration() {
		return config;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public DisplayImageOptions getDisplayImageOptions() {
		return image_display_options;
	}

	 /**
	   * 检查网络是否可用
	   */
	  public boolean isNetworkConnected(Context context) {
	    // Returns false for a null context or when there is no active network, otherwise the
	    // active network's isAvailable flag.
	    if (context != null) {
	      ConnectivityManager mConnectivityManager = (ConnectivityManager) context
	          .getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	      if (mNetworkInfo != null) {
	        return mNetworkInfo.isAvailable();
	      }
	    }
	    return false;
	  }
	public static String downloadDir = "dxma/";
}
