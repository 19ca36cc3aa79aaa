/*
 * Sets up shared video playback for a clip screen. setVedioContainer fills a RelativeLayout with a
 * full-size SurfaceVideoView and a centred play image, and starts playback once the clip is
 * prepared. onClick then switches between pause and play on each tap of the video.
 * setVedioContainer must run before any tap or preparation, because both callbacks use mVideoView
 * and mPlayerStatus.
 */
package com.zennelio.motionanimation.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennelio.lib.ui.SurfaceVideoView;
import com.zennelio.motionanimation.R;

/**
 * Base of the clip editing screen: a video player in the given container, started when a clip
 * is prepared; tapping it pauses and plays, with the paused mark (mPlayerStatus) over it.
 */
public abstract class BaseWorkingActivity extends Activity implements View.OnClickListener {

	protected SurfaceVideoView mVideoView;
	protected View mPlayerStatus;

	/**
	 * The video is added first and the status image second, so the image is drawn above the video
	 * and stays visible over the picture.
	 */
	protected void setVedioContainer(RelativeLayout container) {
		mVideoView = new SurfaceVideoView(this, null);
		container.addView(mVideoView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		ImageView status = new ImageView(this);
		status.setImageResource(R.drawable.play_big);
		RelativeLayout.LayoutParams centre = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centre.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(status, centre);
		mPlayerStatus = status;
		mVideoView.setOnClickListener(this);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoView.start();
				mPlayerStatus.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks on other views that reach this listener are ignored here.
		if (v == mVideoView) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mPlayerStatus.setVisibility(View.VISIBLE);
			} else {
				mVideoView.start();
				mPlayerStatus.setVisibility(View.GONE);
			}
		}
	}
}
