/*
 * Plays one local video file in a square view, first downloading it over FTP when it is missing.
 * onCreate fixes the path, wires every player callback to this activity, and either hands the file
 * to the video view or starts a background download. Download progress comes back through the
 * handler, which starts playback once the bar reads 100. Lifecycle methods pause, resume and
 * release the shared video view, using mNeedResume to carry state from onPause to onResume.
 */
package com.zennelio.lib.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.zennelio.ffmpeg4android.Config;
import com.zennelio.lib.ui.BaseActivity;
import com.zennelio.lib.ui.RoundProgressBar;
import com.zennelio.lib.ui.SurfaceVideoView;
import com.zennelio.lib.util.DeviceUtils;
import com.zennelio.lib.util.FTPContinue;
import com.zennelio.lib.util.FileUtils;
import com.zennelio.lib.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends BaseActivity implements SurfaceVideoView.OnPlayStateListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
    /**
     * Path on the FTP server that DownloadFile fetches.
     */
    private  String remoteFile="/152/9/mv/out.mp4";
    /**
     * Download target; onCreate replaces it with mPath so the downloaded file lands where playback
     * looks for it.
     */
    private  String localFile="/sdcard/aaaaa/2.mp4";
	private String mPath;
	private SurfaceVideoView mVideoView;
	private View mPlayerStatus;
	/**
	 * Set only when onPause actually paused a playing video, so onResume restarts playback only in
	 * that case.
	 */
	private boolean mNeedResume;
	RoundProgressBar rp2;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.sdCard=FileUtils.getExternalStorageDirectory()+"/aaaaa";
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mPath = getIntent().getStringExtra("path");
		// The intent path is overridden by a fixed local file
		mPath = FileUtils.getExternalStorageDirectory()+File.separator+"aaaaa"+ "/222.mp4";
		localFile=mPath;
		if (StringUtils.isEmpty(mPath)) {
			finish();
			return;
		}

		setContentView(R.layout.activity_video_player);
		mPlayerStatus = findViewById(R.id.play_status);
		createVideoView();
		findViewById(R.id.root).setOnClickListener(this); 
		rp2 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		// Must exist before DownloadFile runs, because the background task calls connect and
		// download on it.
		mFTPContinue=new FTPContinue(this,handler);
		File videoFile=new File(mPath);

		if (videoFile.exists()) {
			mVideoView.setVideoPath(mPath);

		} else {
			// Show download progress and fetch the file over FTP
			rp2.setVisibility(View.VISIBLE);
			DownloadFile();
		}

	}
	FTPContinue mFTPContinue;
	private void createVideoView() {
		mVideoView = (SurfaceVideoView) findViewById(R.id.videoview);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnPlayStateListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnClickListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnCompletionListener(this);
		ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
		// Height is set equal to the screen width, so a 1080-pixel-wide screen gives a 1080 by
		// 1080 view.
		layoutParams.height = DeviceUtils.getScreenWidth(this); 
	}
	 /**
	  * Created with no Looper argument during construction, so messages are handled on the main
	  * thread where the views can be touched.
	  */
	 Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(getApplicationContext(), "转换完成！！！！",
							Toast.LENGTH_SHORT).show();
					break;
				case DOWN_OVER:
					// Download progress update; playback starts once it reaches 100
					if (rp2.getProgress() < rp2.getMax()) {
						rp2.setProgress(msg.arg1);
					}
					if (rp2.getProgress() == 100) {
						mPlayerStatus.setVisibility(View.GONE);
						 rp2.setVisibility(View.GONE);
							mVideoView.setVideoPath(mPath);
							Log.i("path", "handler 133");
							mVideoView.start(); 
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		private static final int DOWN_OVER = 2; 
		// Downloads run off the main thread, one after another, so a second call finds the file
		// the first one fetched.
		private final ExecutorService downloads = Executors.newSingleThreadExecutor();
		private void DownloadFile()
		{
			downloads.execute(new Runnable() {
			public void run() {
			try {
				// When connect returns false, nothing is downloaded and there is no retry here.
				if(mFTPContinue.connect())
						mFTPContinue.download(remoteFile,localFile);

			} catch (IOException e) {
				e.printStackTrace();
			}
			}
			});
		}
	@Override
	public void onResume() {
		super.onResume();
		// A missing file, for example while an earlier download is still running, queues another
		// download instead of resuming.
		if (new File(mPath).exists()) {
			if (mVideoView != null && mNeedResume) {
				mNeedResume = false;
				// A released player must be reopened; one that is merely paused can just start
				// again.
				if(mVideoView.isRelease()) {  
					mVideoView.reOpen();
				} else {
					mVideoView.start(); 
				}
			}
		} else {
			DownloadFile();
		} 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mNeedResume = true;
			mVideoView.pause();
		}
	} 
	
	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			mVideoView.release();
			mVideoView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback volume is matched to the current system volume before it starts.
		int volume = SurfaceVideoView.getSystemVolumn(this);
		mVideoView.setVolume(volume); 
		Log.i("path", "202  onprepare");
		mVideoView.start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume keys also go on to the superclass, so the system still handles them.
			mVideoView.dispatchKeyEvent(this, event);
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}


	@Override
	public void onStateChanged(boolean isPlaying) {
		mPlayerStatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer also call onCompletion, which skips reOpen because the
		// activity is already finishing.
		finish();
		return false;
	}
	

	@Override
	public void onClick(View v) {
		// A tap outside the video closes the screen; a tap on the video toggles between pause and
		// play.
		if (v.getId() == R.id.root) {
			finish();
		} else if (v.getId() == R.id.videoview) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			} else {
				mVideoView.start();
				Log.i("path", "253  loop");
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reopening on completion makes the video loop until the activity finishes.
		if (!isFinishing()) {
			mVideoView.reOpen();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Once the first frame renders, the background is cleared so the video is visible.
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			if (DeviceUtils.hasJellyBean()) {
				mVideoView.setBackground(null);
			} else {
				mVideoView.setBackgroundDrawable(null);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Playback pauses while buffering and restarts on BUFFERING_END; the isFinishing
			// checks keep a closing screen from starting again.
			if (!isFinishing()) {
				mVideoView.pause();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (!isFinishing()) {
				Log.i("path", "277  info info");
				mVideoView.start();
			}
			break;
		}
		return false;
	}

}
