/*
 * Wraps one MediaPlayer on the music stream that plays a URL as soon as it is ready. playUrl
 * resets the player and prepares it in the background; onPrepared then starts playback and passes
 * the event on to the optional listener. play, pause and stop act directly on that same player.
 */
package com.zennelio.base.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 在线试听: streams a track and starts it as soon as it is prepared.
 */
public class Mp3Player implements MediaPlayer.OnPreparedListener {

	private MediaPlayer mediaPlayer = new MediaPlayer();
	private MediaPlayer.OnPreparedListener onPreparedListener;

	public Mp3Player() {
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void playUrl(String url) {
		try {
			// Reset first so a new URL can be given while another is loaded or playing.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts before the outside listener hears of it.
		mp.start();
		if (onPreparedListener != null) {
			onPreparedListener.onPrepared(mp);
		}
	}

	public void play() {
		mediaPlayer.start();
	}

	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		mediaPlayer.stop();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}
}
