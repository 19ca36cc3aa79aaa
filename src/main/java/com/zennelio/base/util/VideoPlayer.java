/*
 * Binds the SurfaceVideoView of a PlayVideoActivity to one product's local video and registers
 * itself as each of the view's listeners. videoPlay sets the path, and onPrepared applies the
 * system volume and starts playback. onCompletion reopens the video so it loops, and any playback
 * error finishes the activity. Play-state changes toggle the activity's status view, and onResume
 * either reopens a released view or resumes it.
 */
package com.zennelio.base.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.zennelio.lib.ui.SurfaceVideoView;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.zennelio.motionanimation.ui.work.PlayVideoActivity;

public class VideoPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, SurfaceVideoView.OnPlayStateListener {
	private SurfaceVideoView mVideoView;
	private UserProductInfo info;
	private PlayVideoActivity activity;

	public VideoPlayer(UserProductInfo info, Context context) {
		// The context must be a PlayVideoActivity whose layout holds R.id.videoview; any other
		// context fails this cast.
		mVideoView = (SurfaceVideoView) ((PlayVideoActivity) context)
				.findViewById(R.id.videoview);
		this.info = info;
		this.activity = (PlayVideoActivity) context;
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnPlayStateListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnCompletionListener(this);
	}

	// 视频开始播放
	public void videoPlay() {
		mVideoView.isLoadFinish = true;
		mVideoView.setVideoPath(info.getLocalVideoPath());
	}

	public void onResume() {
		if (mVideoView != null) {
			mVideoView.isLoadFinish = true;
			// A released view must be rebuilt with reOpen; otherwise start just resumes it.
			if (mVideoView.isRelease())
				mVideoView.reOpen();
			else
				mVideoView.start();
		}
	}

	public void pause() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	public SurfaceVideoView getVideoView() {
		return mVideoView;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	// 当视频播放完成时调用，重新播放。
	public void onCompletion(MediaPlayer mp) {
		// Skipping reOpen while the activity is finishing keeps the loop from restarting playback
		// on a closing screen.
		if (!activity.isFinishing())
			mVideoView.reOpen();
	}

	// 设置为可点击用于控制视频的暂停与开始
	public void onClikedVedio() {
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		} else
			mVideoView.start();
	}

	@Override
	// 当视频播放ｒｅａｄｙ时调用
	public void onPrepared(MediaPlayer mp) {
		mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(activity));
		mVideoView.start();

	}

	@Override
	// 播放错误时调用
	public boolean onError(MediaPlayer mp, int what, int extra) {
		activity.finish();
		// Returning false tells MediaPlayer the error was not handled here.
		return false;
	}

	@Override
	public void onStateChanged(boolean isPlaying) {
		// The status indicator shows only while playback is stopped or paused.
		activity.mPlayerStatus.setVisibility(isPlaying ? View.GONE
				: View.VISIBLE);
	}

}
