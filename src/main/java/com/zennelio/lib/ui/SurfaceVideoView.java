/*
 * Plays a video file from a path on this SurfaceView. setVideoPath and reOpen build a new
 * MediaPlayer, give it the listeners stored so far, and prepare it in the background; the
 * OnPreparedListener supplied by the owner is expected to call start. The surface callbacks attach
 * and detach the player's display as the surface comes and goes, and can restart playback. The
 * volume methods either scale the player to the system music volume or to a percentage.
 */
package com.zennelio.lib.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 视频播放控件: a SurfaceView around a MediaPlayer. setVideoPath prepares the file and the
 * OnPreparedListener starts it; OnPlayStateListener hears each start and pause.
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnPlayStateListener {
		void onStateChanged(boolean isPlaying);
	}

	/** The owner sets this once the video file is complete. */
	public boolean isLoadFinish = false;
	/**
	 * Set by setIsPlayWhenEnterFlag and read in surfaceCreated.
	 */
	private boolean playWhenEnter = false;

	private MediaPlayer mediaPlayer;
	private String path;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private OnPlayStateListener onPlayStateListener;

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setVideoPath(String path) {
		this.path = path;
		openVideo();
	}

	private void openVideo() {
		// Any earlier player is released first, so only one exists at a time.
		release();
		mediaPlayer = new MediaPlayer();
		// Listeners reach a player only here, so they must be set before setVideoPath or reOpen to
		// affect it.
		mediaPlayer.setOnPreparedListener(onPreparedListener);
		mediaPlayer.setOnErrorListener(onErrorListener);
		mediaPlayer.setOnInfoListener(onInfoListener);
		mediaPlayer.setOnCompletionListener(onCompletionListener);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The surface may not exist yet; surfaceCreated attaches the display later in that case.
		if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
			mediaPlayer.setDisplay(getHolder());
		}
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed setDataSource is reported through the error listener just as a playback
			// error would be.
			if (onErrorListener != null) {
				onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	/** Opens the last path again from its start. */
	public void reOpen() {
		if (path != null) {
			openVideo();
		}
	}

	public void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			if (onPlayStateListener != null) {
				onPlayStateListener.onStateChanged(true);
			}
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			if (onPlayStateListener != null) {
				onPlayStateListener.onStateChanged(false);
			}
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public boolean isRelease() {
		return mediaPlayer == null;
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** Plays at the given step of the music stream's volume scale. */
	public void setVolume(int volume) {
		if (mediaPlayer != null) {
			AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			// Step over the maximum step: 5 of 15 gives about 0.33 on both channels; a maximum of
			// 0 plays at full volume.
			float v = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) == 0 ? 1f
					: (float) volume / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mediaPlayer.setVolume(v, v);
		}
	}

	/** Plays at volume percent of full (0 mutes). */
	public void setVolume(float percent) {
		if (mediaPlayer != null) {
			// 50 gives 0.5 on both channels.
			mediaPlayer.setVolume(percent / 100, percent / 100);
		}
	}

	public static int getSystemVolumn(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** Volume keys change the music volume and the player follows it. */
	public void dispatchKeyEvent(Context context, KeyEvent event) {
		int key = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (key == KeyEvent.KEYCODE_VOLUME_UP || key == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, key == KeyEvent.KEYCODE_VOLUME_UP
					? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			// An int argument, so this picks the volume-step overload.
			setVolume(getSystemVolumn(context));
		}
	}

	/** Plays on again each time the surface comes back, as when the screen is entered again. */
	public void setIsPlayWhenEnterFlag() {
		playWhenEnter = true;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfoListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnPlayStateListener(OnPlayStateListener l) {
		onPlayStateListener = l;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Nothing happens before setVideoPath has made a player.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
			// When the flag is set and the player is not already playing, a new surface starts
			// playback again.
			if (playWhenEnter && !isPlaying()) {
				start();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the dead surface; the player itself is kept, so a new surface can take it up
		// again.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
