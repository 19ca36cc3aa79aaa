/*
 * Plays one work's video, built from Intent extras, with like, share and comment actions. onCreate
 * fills a UserProductInfo from the extras, then chooses the source. With showleft set to 1 the
 * extra is a remote path mirrored to a local file under DxConstant.APPROOTPATH; otherwise it is
 * played directly. FTPContinue downloads may start on a background thread in onResume and are
 * broken off in onPause, and progress returns as Handler messages that reveal the video once they
 * reach 100. Player callbacks drive the status overlay, pause while buffering and loop on
 * completion, while comment, like and share clicks go to WorkService.
 */
package com.zennelio.motionanimation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.ffmpeg4android.Config;
import com.zennelio.lib.ui.RoundProgressBar;
import com.zennelio.lib.ui.SurfaceVideoView;
import com.zennelio.lib.ui.SurfaceVideoView.OnPlayStateListener;
import com.zennelio.lib.util.DeviceUtils;
import com.zennelio.lib.util.FTPContinue;
import com.zennelio.lib.util.FileUtils;
import com.zennelio.lib.util.StringUtils;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.adapter.NewestCommentAdapter;
import com.zennelio.motionanimation.bean.Comment;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.zennelio.motionanimation.service.WorkService;
import com.zennelio.base.util.DxConstant;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.testin.agent.TestinAgent;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class PlayVedioActivity extends com.zennelio.lib.ui.BaseActivity implements
		OnPlayStateListener, OnErrorListener, OnPreparedListener,
		OnClickListener, OnCompletionListener, OnInfoListener, OnScrollListener {
	
	/**
	 * Wraps list1, the same LinkedList instance, so adding comments to list1 feeds this adapter.
	 */
	NewestCommentAdapter adapter;
	
	ImageLoader imageLoader;
	
	ListView list;
	
	AssetManager assetManager;
	
	MediaPlayer mediaPlayer;
	
	Display display;

	/**
	 * Holds the default display captured in InitViews, so it is null until onCreate has reached
	 * that call.
	 */
	@Override
	public Display getDisplay() {
		return display;
	}

	public UserProductInfo getProduct() {
		return product;
	}

	public ListView getList() {
		return list;
	}

	public NewestCommentAdapter getAdapter() {
		return adapter;
	}

	/**
	 * What-code for download progress; FTPContinue receives this handler in onCreate, and the
	 * percentage travels in arg1.
	 */
	private static final int DOWN_OVER = 2;

	private View mPlayerStatus;

	private LinearLayout leftMenu;

	private RoundProgressBar rp2;

	private SurfaceVideoView mVideoView;

	private WorkService workservice;

	private Button back;

	private ImageView comment;

	private ImageView iv;

	private UserProductInfo product;
	public TextView tvZan;
	public TextView tvShare;
	public TextView tvComment;

	public int CommentPage = 1;

	private RelativeLayout play;

	private IntentFilter intentFileter;

	public static int type;

	private WorkService.MyRec myreceive;

	/**
	 * Runs on the main thread, so download callbacks from the worker thread touch views only
	 * through these messages; code 3 is also sent by DownloadFile on an IOException.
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
				// Progress only moves while below the bar's maximum, so a late smaller value
				// cannot push it past the end.
				if (rp2.getProgress() < rp2.getMax()) {
					rp2.setProgress(msg.arg1);
				}
				// Only an exact 100 hides the cover image, bar and status overlay and hands the
				// local file to the player, for example arg1 = 100 after a finished download.
				if (rp2.getProgress() == 100) {
					mPlayerStatus.setVisibility(View.GONE);
					rp2.setVisibility(View.GONE);
					iv.setVisibility(View.GONE);
					if (mVideoView != null) {
						mVideoView.setVideoPath(mPath);
					}
				}

				break;
			case 3:
				Toast.makeText(PlayVedioActivity.this, "您的网络状况不佳，请稍后再次尝试！",
						1000).show();
				break;
			case 4:
				Toast.makeText(PlayVedioActivity.this,
						"出错了,远程文件不存在\n请点播其他视频！", 1000).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	private String remoteFile;
	private String localFile;
	private String mPath;
	private FTPContinue mFTPContinue;
	/**
	 * Comments are fetched from WorkService only on the first tap of the comment count; later taps
	 * just reopen the popup.
	 */
	boolean fristComment = true;
	private boolean mNeedResume;
	String videopath;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.sdCard = FileUtils.getExternalStorageDirectory() + "/aaaaa";
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assetManager = getAssets();
		setContentView(R.layout.activity_playvideo);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPoolSize(3) // 线程池大小
				.threadPriority(Thread.NORM_PRIORITY - 2)// 设置线程的等级
				.denyCacheImageMultipleSizesInMemory() // 不把同一个文件的多个尺寸保存到内存中
				.discCacheFileNameGenerator(new Md5FileNameGenerator())// 将SD中的文件名用MD5码表示
				.discCacheFileCount(100) // 缓存到sdcard中的文件最大允许的个数
				.discCache(
						new UnlimitedDiscCache(new File(DxConstant.APPROOTPATH
								+ "cacheimg"))).build();
		imageLoader = ImageLoader.getInstance(); // 获得实例
		imageLoader.init(config); // 初始化配置
		leftMenu = ((LinearLayout) findViewById(R.id.leftMenu));
		// Must follow the leftMenu lookup, which it hides, and precede InitViews, which reads the
		// counts from product.
		createProduct(getIntent());
		InitViews();
		workservice = new WorkService(this);
		videopath = getIntent().getStringExtra("videopath");
		if (getIntent().getIntExtra("showleft", 0) == 1) {
			remoteFile = videopath;// 远程文件路径
			// The local path mirrors the remote one, so remoteFile "/x/y.mp4" becomes APPROOTPATH
			// + "vedio/x/y.mp4", and the next line creates its parent directory "…vedio/x".
			localFile = DxConstant.APPROOTPATH + "vedio" + remoteFile;// 本地文件路径
			mPath = localFile;
			new File(mPath.substring(0, mPath.lastIndexOf("/"))).mkdirs();
			workservice.browseWork(product);
		} else {
			mPath = videopath;
		}

		if (StringUtils.isEmpty(mPath)) {
			finish();
		} else {
			mFTPContinue = new FTPContinue(this, handler);
			Log.i("tt1", mPath);
			// An existing file is handed to the player even when isDone reports true for the
			// marker name; in that case the progress bar and cover image are also shown.
			if (new File(mPath).exists()) {
				if (mFTPContinue.isDone(mPath, "downloading.txt")) {
					rp2.setVisibility(View.VISIBLE);
					iv.setVisibility(View.VISIBLE);

					imageLoader.displayImage(product.getIsrc(), iv);
				}
				mVideoView.setVideoPath(mPath);
			} else {
				rp2.setVisibility(View.VISIBLE);
				iv.setVisibility(View.VISIBLE);

				imageLoader.displayImage(product.getIsrc(), iv);

			}
			mVideoView.setIsPlayWhenEnterFlag();
			intentFileter = new IntentFilter("comment");
			// Registered for the "comment" action only on this branch and unregistered in
			// onDestroy.
			myreceive = workservice.new MyRec();
			registerReceiver(myreceive, intentFileter);
		}

	}

	private void InitViews() {
		display = getWindowManager().getDefaultDisplay();
		list1 = new LinkedList<Comment>();
		adapter = new NewestCommentAdapter(getApplicationContext(),
				(LinkedList<Comment>) list1);
		play = (RelativeLayout) findViewById(R.id.play);
		mPlayerStatus = play.findViewById(R.id.play_status);
		tvZan = (TextView) findViewById(R.id.textView2);
		tvZan.setText(product.getZanCount() + "");
		tvShare = (TextView) findViewById(R.id.textView3);
		tvShare.setText(product.getShareCount() + "");
		tvComment = (TextView) findViewById(R.id.textView1);
		tvComment.setText(product.getCommentCount() + "");
		back = (Button) findViewById(R.id.button1);
		rp2 = (RoundProgressBar) play.findViewById(R.id.roundProgressBar2);
		iv = (ImageView) play.findViewById(R.id.background);

		createVideoView();
		back.setOnClickListener(this);
		play.setOnClickListener(this);
		tvZan.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvComment.setOnClickListener(this);

	}

	/* 下载函数 */
	private void DownloadFile() {
		Log.i("file", "down load file1111");

		try {
			if (mFTPContinue.connect()) {
				mFTPContinue.download(remoteFile, localFile);
			} else {
				Log.i("file", "mei you lian jie wang luo");
			}
		} catch (IOException e) {
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	public List<Comment> list1;

	private void createVideoView() {
		mVideoView = (SurfaceVideoView) play.findViewById(R.id.videoview);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnPlayStateListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnClickListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnCompletionListener(this);
		// Makes the video area as tall as the screen is wide.
		mVideoView.getLayoutParams().height = DeviceUtils.getScreenWidth(this);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// The view's background is cleared once real frames render, so nothing covers the picture.
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			// 播放器开始渲染
			if (DeviceUtils.hasJellyBean()) {
				mVideoView.setBackground(null);
			} else {
				mVideoView.setBackgroundDrawable(null);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// MediaPlayer暂时不播放，以缓冲更多的数据
			if (!isFinishing()) {
				mVideoView.pause();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:

			// 填充缓冲区后，MediaPlayer恢复播放/暂停
			if (!isFinishing()) {
				mVideoView.start();
			}
			break;
		default:
			break;
		}

		// Returning false reports the event as not handled by this listener.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!isFinishing()) {
			// Reopening on completion makes the video loop until the activity is finishing.
			mVideoView.reOpen();
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the surrounding play container closes the screen, while tapping the video itself
		// toggles pause and play.
		if (v.getId() == R.id.play) {
			finish();

		} else if (v.getId() == R.id.videoview) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			} else {
				mVideoView.start();
			}
		} else if (v.getId() == R.id.textView1) {
			if(fristComment){
				workservice.getCommentsByWork(product);
			}
			workservice.showPopWindow();
			fristComment = false;
		} else if (v.getId() == R.id.textView2) {
			workservice.zanWork(product);
		} else if (v.getId() == R.id.textView3) {
			workservice.shareWork(product);
		} else if (v.getId() == R.id.button1) {
			// Returns the possibly changed counts to the caller with result code 1; onKeyDown does
			// the same for the back key.
			Intent intent = new Intent(this, MainActivity.class); //声明intent
			intent.putExtra("zan", product.getZanCount());
			intent.putExtra("shareCount", product.getShareCount());
			intent.putExtra("commentCount", product.getCommentCount());
			setResult(1, intent); // 结果码是1
			finish();
		} 
	}

	public void commentWork() {
		workservice.commentWork(product);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as the source is prepared, at the current system volume.
		mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
		mVideoView.start();

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Any player error closes the screen.
		finish();
		return false;
	}

	@Override
	public void onStateChanged(boolean isPlaying) {
		// The status overlay is shown exactly while playback is stopped or paused.
		mPlayerStatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume keys go to the video view first and still reach the default handling below.
			mVideoView.dispatchKeyEvent(this, event);
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean exists = new File(mPath).exists();
		// Plays only when the file exists and isDone is false for the marker; otherwise a new
		// download thread is started, so each resume after a break in onPause restarts the
		// transfer.
		if (!mFTPContinue.isDone(mPath, "downloading.txt")  & exists) {
			if (null != mVideoView) {
				// Reopens a released player, else resumes the existing one.
				mVideoView.isLoadFinish = true;
				if (mVideoView.isRelease()) {
					mVideoView.reOpen();
				} else
					mVideoView.start();

			}
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.i("file", "xiacn cheng xia zqai");
					/* 下载文件 */
					DownloadFile();
				}
			}).start();

		}
		TestinAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Breaks off a running transfer so it does not continue in the background while the screen
		// is paused.
		if(mFTPContinue.isDownLoading()){
			mFTPContinue.BreakDownload() ;
		}
		if (null != mVideoView && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("testdestroy", "onDestroy ");
		if (null != mVideoView) {
			// Nulling the field lets the handler's null check skip setVideoPath if a progress
			// message arrives after destruction.
			mVideoView.release();
			mVideoView = null;
		}
		// 没有视频路径时接收器未注册
		if (null != myreceive) {
			unregisterReceiver(myreceive);
		}
		super.onDestroy();
	}

	/**
	 * Plays a sound from the app's assets. Any exception ends the call without a report.
	 */
	public void buttonSound(String soundMusic) {
		AssetFileDescriptor fileDescriptor;
		try {
			fileDescriptor = assetManager.openFd(soundMusic);

			// Releases the previous sound's player so repeated calls do not accumulate players.
			if (mediaPlayer != null) mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			fileDescriptor.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
	}

	/**
	 * Missing extras fall back to null strings and zero counts.
	 */
	void createProduct(Intent intent) {
		if (intent.getIntExtra("showleft", 0) == 0) {
			leftMenu.setVisibility(View.GONE);
		}
		product = new UserProductInfo();
		product.setworkid(intent.getStringExtra("workid"));
		product.setZanCount(intent.getIntExtra("zancount", 0));
		product.setShareCount(intent.getIntExtra("sharecount", 0));
		product.setCommentCount(intent.getIntExtra("commentCount", 0));
		product.setIsrc(intent.getStringExtra("picurl"));
		product.setRemotevideopath(intent.getStringExtra("videopath"));
		product.setFilename(intent.getStringExtra("filename"));
		product.setVersion(intent.getIntExtra("version", 0));
		product.setNick_pic(intent.getStringExtra("nickpic"));
		product.setUserid(intent.getStringExtra("userid"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class); //声明intent
			intent.putExtra("zan", product.getZanCount());
			intent.putExtra("shareCount", product.getShareCount());
			intent.putExtra("commentCount", product.getCommentCount());
			setResult(1, intent); // 结果码是1
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;

	public boolean loadMore = true; // 表示当前列表时候还可以更多加载
	public boolean canLoad = true;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisibleItem代表当前显示在屏幕上第一项的下标,visibleItemCount表示总共显示了多少项,
		// totalItemCount表示listview总共有多少项
		// 如果当前屏幕上可见的最后一项的也是listview总共项的最后一项, 就去加载更多
		if (totalItemCount != 0 && totalItemCount % 10 == 0 && loadMore
				&& canLoad
				&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
			Log.i("te", "onScroll---- load");
			// Blocks further requests from later scroll callbacks; nothing in this class sets it
			// back to true.
			canLoad = false;
			Log.i("te", firstVisibleItem + "firstVisibleItem");
			Log.i("te", visibleItemCount + "visibleItemCount");
			Log.i("te", totalItemCount + "totalItemCount");
			workservice.getCommentsByWork(product);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
