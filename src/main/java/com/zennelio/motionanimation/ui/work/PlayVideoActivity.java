/*
 * Plays one work's video, passed in the launching intent under "video", and downloads it first
 * when the local copy is missing or still downloading. WorkService, VideoDownLoad and ShareProduct
 * all get the same handler, and this activity reacts to the codes they post. Download progress
 * moves the round bar, and a finished or already complete file hides the placeholders and starts
 * playback. Like, share and comment results update the counters. onCreate must read the intent
 * before building the helpers and views, because both VideoPlayer and initViews use info.
 */
package com.zennelio.motionanimation.ui.work;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennelio.base.util.ShareProduct;
import com.zennelio.base.util.VideoDownLoad;
import com.zennelio.base.util.VideoPlayer;
import com.zennelio.base.util.WorkService;
import com.zennelio.lib.ui.RoundProgressBar;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.UserProductInfo;

public class PlayVideoActivity extends Activity implements View.OnClickListener {
   
    private RelativeLayout play;
    public View mPlayerStatus;
    private TextView tvZan, tvShare, tvComment;
    private Button back;
    private VideoPlayer player;
    private RoundProgressBar rp2;
    private ImageView iv;
    private VideoDownLoad downLoader;
    private WorkService service;
    private ShareProduct sp;
    private UserProductInfo info;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playvideo);
		// Every later step reads info, so the intent must carry a UserProductInfo under "video";
		// without one, the first getter call in initViews throws a NullPointerException.
		info = (UserProductInfo) getIntent().getSerializableExtra("video");
		// 初始化操作类
		service = new WorkService(this, handler);
		downLoader = new VideoDownLoad(this, handler);
		player = new VideoPlayer(info, this);
		sp = new ShareProduct(handler, this);
		initViews();
		// The view of this work is reported once per creation, not on each resume.
		service.browseWork(info);
    }

   
    @Override
	protected void onResume() {
		super.onResume();
		// 根据下载状态播放或开始下载
		switch (downLoader.isDownLoading(info.getLocalVideoPath(), "downloading.txt")) {
		case 0:// 下载完成
			Log.i("ppi", "DOWNLOAD_FINISH -----");
			player.videoPlay();
			break;
		case 1:// 正在下载
		case 2:// 本地并没有视频文件
			Message m = Message.obtain();
			m.what = 0;
			handler.sendMessage(m);
			downLoader.downLoadVideo(info.getRemotevideopath(), info.getLocalVideoPath());
			break;
		default:
			break;
		}
    }


    private void initViews() {
    	play = (RelativeLayout) findViewById(R.id.play);
    	mPlayerStatus = play.findViewById(R.id.play_status);
        tvZan = (TextView) findViewById(R.id.textView2);
        // Prefixing "" turns the int into a String, so setText(CharSequence) is called rather than
        // the overload that takes a resource id.
        tvZan.setText("" + info.getZanCount());
        tvShare = (TextView) findViewById(R.id.textView3);
        Log.i("ff", info.getShareCount() + "info.getShareCount() .....");
        tvShare.setText("" + info.getShareCount());
        tvComment = (TextView) findViewById(R.id.textViewComment);
        // The trailing +"" keeps this a String for the same setText overload.
        tvComment.setText(info.getCommentCount()+"");
        back = (Button) findViewById(R.id.buttonvback);
        rp2 = (RoundProgressBar) play.findViewById(R.id.roundProgressBar2);
        iv = (ImageView) play.findViewById(R.id.background);
        
        tvZan.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        back.setOnClickListener(this);
        // The video view comes from the player, so the player must exist before initViews runs.
        player.getVideoView().setOnClickListener(this);
    }

    /**
     * Progress is written only while the bar is below its max. For example, with a max of 100,
     * once 100 is set, every later value is ignored.
     */
    public void updateLoadingUI(int progress) {
    	if(rp2.getProgress() < rp2.getMax()){
    		rp2.setProgress(progress);
    	}
    }

    /**
     * Reached through handler codes 6 and 7. It hides the two views that waitingUI showed, plus
     * the status overlay, then plays.
     */
    public void loadFinish() {// 下载完成
    	mPlayerStatus.setVisibility(View.GONE);
    	rp2.setVisibility(View.GONE);
    	iv.setVisibility(View.GONE);
    	player.videoPlay();
    }
    /**
     * 下载->播放
     */
    private void waitingUI() {// 准备替换图片～

    	// While the download runs, the application's shared image loader puts the work's isrc
    	// image behind the progress ring.
    	rp2.setVisibility(View.VISIBLE);
    	iv.setVisibility(View.VISIBLE);
    	((AppInstance)getApplication()).imageLoader.displayImage(info.getIsrc(), iv);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Both the downloader and the player pause here; onResume later resumes playback or
    	// restarts the download, depending on the file state.
    	downLoader.pause();
    	player.pause();
    }
   
    private void updateZan() {
    	// 先显示+1，一秒后显示新的点赞数
	tvZan.setText("+1");
	// The stored count rises only when this runnable fires a second later, so the label shows "+1"
	// first and then, for example, 12 becomes 13.
	handler.postDelayed(new Runnable() {
	    @Override
	    public void run() {
	    	info.setZanCount(info.getZanCount() + 1);
		tvZan.setText(info.getZanCount() + "");
	    }
	}, 1000);
    }

    private void updateShare() {
    	tvShare.setText("+1");
	handler.postDelayed(new Runnable() {
	    @Override
	    public void run() {
	    	info.setShareCount(info.getShareCount() + 1);
		tvShare.setText(info.getShareCount() + "");
	    }
	}, 1000);
	// Sharing starts right away, not after the one-second label delay.
	sp.share(info);
    }

    /**
     * 评论列表
     * 
     * @param nums 评论数
     */
    private void showCommentList(int nums) {
	service.showComments(nums);
    }

    /**
     * 更新评论列表
     */
    private void updateCommentList() {
	info.setCommentCount(info.getCommentCount() + 1);
	tvComment.setText(info.getCommentCount()+"");
	// The new count, for example 5 after 4, is also handed to the service for the list refresh.
	service.updateCommentList(info.getCommentCount());
    }

    @Override
    public void onClick(View v) {
	if (v.getId() == R.id.play) {// 视频播放框 - 返回
		finish();
	} else if (v.getId() == R.id.videoview) {
	    // 视频播放 -全屏/非全屏
	    player.onClikedVedio();
	} else if (v.getId() == R.id.buttonvback) {// back
	    finish();
	} else if (v.getId() == R.id.textViewComment) {// comment
	    // Comment, like and share clicks only start a service request. The counters change later,
	    // when result message 5, 1 or 3 reaches the handler.
	    service.getComments(info);
	}else if (v.getId() == R.id.textView2) {// zan
	    service.dianZan(info);
	}else if (v.getId() == R.id.textView3) {// share
	    service.share(info);
	}
    }

    /**
     * Built on the main thread, so every case runs on the UI thread. Codes: 0 waiting UI, 1 like
     * done, 2 progress in arg1, 3 share done, 4 comments loaded, 5 comment posted, 6 download
     * finished, 7 local file already complete.
     */
    Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {

	    case 0:
	    	waitingUI();//显示进度条、设置背景图片
		break;
	    case 1:// 点赞
		service.hideProgressDialog();
		updateZan();
		break;
	    case 2:// 下载进度
	    	updateLoadingUI(msg.arg1);
		break;
	    case 3:// 分享
		service.hideProgressDialog();
		updateShare();
		break;
	    case 4:// 获取评论列表成功～
	    	service.hideProgressDialog();
	    	// The list is opened with the comment count already stored on info.
	    	showCommentList(info.getCommentCount());
		break;
	    case 5:// 更新评论成功
	    	service.hideProgressDialog();
	    	updateCommentList();
		break;
	    case 7:// 本地文件已完整
	    // A finished download and a file that was already complete end the same way.
	    case 6:
	    	loadFinish();
		break;
	    default:
		break;
	    }
	}
    };

    @Override
    protected void onDestroy() {
	// The download connection is closed before the superclass teardown.
	downLoader.disconnect();
	super.onDestroy();
    }

	public UserProductInfo getInfo() {
		return info;
	}

}
