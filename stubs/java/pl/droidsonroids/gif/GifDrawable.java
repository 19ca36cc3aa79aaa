/*
 * Stand-in for android-gif-drawable's GifDrawable: the served AAR's native part
 * loads only on Android's libc, so this one shows the GIF's first frame.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(AssetManager assets, String assetName) throws IOException {
		super(firstFrame(assets, assetName));
	}

	private static Bitmap firstFrame(AssetManager assets, String assetName)
			throws IOException {
		InputStream in = assets.open(assetName);
		try {
			Bitmap frame = BitmapFactory.decodeStream(in);
			if (frame == null) {
				throw new IOException("not an image: " + assetName);
			}
			return frame;
		} finally {
			in.close();
		}
	}
}
