/*
 * Plays a work's frames as a slide show with its sound. onResume lists the image files under
 * currentPath/img, sorts them by number and starts a thread whose run starts mediaPlayer and then
 * calls the inherited startPlay. updateUI shows the frame at index msg.arg1 in the ImageSwitcher.
 * onPause clears isPlay and pauses the sound, and onDestroy releases the player.
 */
package com.zennelio.motionanimation.ui.product;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.zennelio.base.ctrl.PlayActivityBase;
import com.zennelio.motionanimation.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 播放动画
 * 
 */
public class PlayPicActivity extends PlayActivityBase implements Runnable,
		ViewSwitcher.ViewFactory, View.OnClickListener {
	ImageSwitcher myImageSwitcher;

	ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playpic);
		ivBack = (ImageView) findViewById(R.id.imageView1);
		ivBack.setOnClickListener(this);
		myImageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
		myImageSwitcher.setFactory(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first so that coming back from a pause rebuilds the list instead of appending a
		// second copy of every frame.
		imgFileList.clear();
		String targetPath = currentPath + "/img";
		File targetDirector = new File(targetPath);
		// Requires the img folder to exist and to hold only files whose names start with an
		// integer before the first dot, e.g. "12.jpg", or the listing or the sort below throws.
		imgFileList.addAll(Arrays.asList(targetDirector.listFiles()));
		// Frames play in number order (0, 1, 2 … 10), not in the order the folder lists them.
		Collections.sort(imgFileList, new Comparator<File>() {
			public int compare(File a, File b) {
				return Integer.parseInt(a.getName().split("\\.")[0])
						- Integer.parseInt(b.getName().split("\\.")[0]);
			}
		});
		isPlay = true;
		new Thread(this).start();
	}

	@Override
	protected void updateUI(Message msg) {
		// The switcher holds the two views made by makeView; the hidden one is filled and then
		// shown, so successive frames alternate between them.
		ImageView image = (ImageView) this.myImageSwitcher.getNextView();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgFileList.get(msg.arg1).getAbsolutePath(),
				opts);
		// The sample size is fixed at 5 whatever size the bounds pass found, so every frame is
		// decoded well below its full resolution, cutting memory use.
		opts.inSampleSize = 5;
		// 设置回false,按采样率真正解码bitmap
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imgFileList.get(msg.arg1)
				.getAbsolutePath(), opts);
		image.setImageBitmap(bitmap);
		this.myImageSwitcher.showNext();
	}

	@Override
	public void run() {
		// Runs on the thread started in onResume; the sound is started just before the frames.
		if (mediaPlayer != null)
			mediaPlayer.start();
		startPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgFileList.clear();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPlay = false;
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void onClick(View v) {
		// Only ivBack registers this listener, so any click ends playback.
		finish();
	}

}
