package com.zennelio.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 圆形头像: the centre square of bitmap, scaled to size x size and cut to a circle.
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, int size) {
		int edge = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - edge) / 2;
		int top = (bitmap.getHeight() - edge) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + edge, top + edge),
				new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * Compresses the JPEG at path in place (at most 800 px on the longer side, quality 80).
	 */
	public static void compressImageFromFile(String path) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 800) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
	}

	/**
	 * Draws view, scaled to fill it, into a bitmap of width x height.
	 */
	public static Bitmap convertViewToBitmap(View view, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
		}
		view.draw(canvas);
		return bitmap;
	}
}
