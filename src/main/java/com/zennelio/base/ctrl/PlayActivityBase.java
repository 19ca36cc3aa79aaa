/*
 * Abstract frame player. onCreate builds currentPath from the productFolder extra, and each resume
 * prepares looping sound from currentPath/sound/sound.mp3 if that file exists. startPlay steps
 * cur_index through imgFileList and posts UPDATE messages, which handler passes to the subclass's
 * updateUI.
 */
package com.zennelio.base.ctrl;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zennelio.base.util.DxConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PlayActivityBase extends BaseActivity {

	protected String currentPath;
	protected boolean isPlay = false;
	/**
	 * Delay in milliseconds between frames; 170 gives roughly six frames per second, and the value
	 * is static, so it is shared by every instance.
	 */
	public static int speedRate = 170;
	public int cur_index = 0;
	private static final int UPDATE = 1;
	protected List<File> imgFileList = new ArrayList<File>();
	String productFolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras; productFolder is appended directly to APPROOTPATH
		// with no separator added.
		productFolder = getIntent().getExtras().getString("productFolder");
		
		currentPath = DxConstant.APPROOTPATH + productFolder;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initMediaPlay();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				updateUI(msg);
			} else {
				// Any message other than UPDATE pauses the player.
				mediaPlayer.pause();
			}
			super.handleMessage(msg);
		}
	};

	protected void onPlayFinish() {

	}

	protected abstract void updateUI(Message msg);

	public void startPlay() {
		// Sleeps between frames, so it blocks the calling thread until isPlay becomes false.
		while (isPlay) {
			// arg1 carries the frame index that updateUI reads.
			Message msg = handler.obtainMessage(UPDATE, cur_index, 0);
			handler.sendMessage(msg);
			try {
				Thread.sleep(speedRate);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			cur_index += 1;

			// Wraps the index; with 10 files it runs 0 to 9, calls onPlayFinish and restarts at 0.
			if (cur_index == imgFileList.size()) {
				onPlayFinish();
				cur_index = 0;
			}
		}
	}

	protected void initMediaPlay() {
		try {
			// If the sound file is absent, no player is created, so mediaPlayer can stay null.
			if (new File(currentPath + "/sound/sound.mp3").exists()) {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				// reset lets the same player be prepared again on every resume.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(currentPath + "/sound/sound.mp3");
				mediaPlayer.prepare();
				mediaPlayer.setLooping(true);
			}
		} catch (Exception ee) {
		}

	}

}
