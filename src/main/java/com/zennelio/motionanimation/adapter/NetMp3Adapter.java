/*
 * Lists online songs with three actions per row: a preview streamed through one shared Mp3Player,
 * a download to the app's music folder, and an apply step. Apply copies a finished download into
 * the current SelectMusicActivity's sound folder and closes that activity. Each song is keyed by
 * its type, an underscore, its id and .mp3. proDownList, shared with the caller, maps that key to
 * the last progress percent as a string, and every started VideoDownLoad is appended to the
 * caller's list. statusDown on each Mp3Info drives the download button, lastMusic records which
 * row the player holds, and the host calls exchangePage, destroyMedia or ConfigurationChanged to
 * pause or stop the preview.
 */
package com.zennelio.motionanimation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.base.util.DxConstant;
import com.zennelio.base.util.FileUtil;
import com.zennelio.base.util.Mp3Player;
import com.zennelio.base.util.VideoDownLoad;
import com.zennelio.base.widget.MyProgressBar;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.Mp3Info;
import com.zennelio.motionanimation.ui.camera.SelectMusicActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 网络音乐列表的适配器
 *
 */
public class NetMp3Adapter extends Mp3Adapter implements MediaPlayer.OnPreparedListener{

	 /**
	  * Loading dialog opened by preparing before a preview stream starts and dismissed by
	  * preparedOk once the player reports it is prepared.
	  */
	 AlertDialog dialog;
	private Context con;
	private ArrayList<VideoDownLoad> list;
	private String localpath;
    private Mp3Player player;
    private Properties proDownList;
    /**
     * Position whose song the player last loaded; -1 means none, so the next preview click starts
     * a fresh stream.
     */
    private int lastMusic=-1;

	public static class ViewHolder {
		private TextView title;
		public TextView url;
		private TextView size;
		public ImageView shiTing;
		public ImageView yingYong;
		public ImageView downLoad;
	}


	public NetMp3Adapter(Context context, List<Mp3Info> mp3Infos,
			Properties proDownList, ArrayList<VideoDownLoad> list) {
		super(context, mp3Infos);
		this.proDownList=proDownList;
		this.con = context;
		this.list=list;
		player = new Mp3Player();
		player.setOnPreparedListener(this);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;//相当于数据的封装
		final Mp3Info mp3=mp3Infos.get(position);
		// Download target, built from the same type_id.mp3 name that is used as the proDownList
		// key below.
		String local = DxConstant.APPROOTPATH+"music/"+mp3.getType()+"_"+mp3.getId()+".mp3";
		File file = new File(local);

		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.netmp3item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.textView1);
			holder.size = (TextView) convertView.findViewById(R.id.textView2);
			holder.downLoad=(ImageView)convertView.findViewById(R.id.imageView3);
			holder.shiTing=(ImageView)convertView.findViewById(R.id.imageView2);
			holder.yingYong=(ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(mp3.getTitle());
		holder.size.setText(mp3.getSize());
		//进度条设定，存在 既为暂停 ，进度条显示 ，否则显示下载
		String mp3Identity = mp3.getType()+"_"+mp3.getId()+".mp3";
		final MyProgressBar progressBar = (MyProgressBar) convertView.findViewById(R.id.progress);
		//设定 下发状态 进度条和标记
		if(proDownList.containsKey(mp3Identity)&&file.exists()){
			// Values are stored below as progress + "", so they parse as integers; a non-numeric
			// value would throw NumberFormatException here.
			int progress=Integer.parseInt((String) proDownList.get(mp3Identity));
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
			holder.size.setVisibility(View.GONE);
			mp3.progress=progress;
			// A stored 100 marks the song done (2). A lower value, say 40 after the app restarts,
			// marks it failed (4) with the error icon so the next click restarts it, unless the
			// row is downloading now (3).
			if (progress==100) {
				mp3.statusDown=2;
			}else if (mp3.statusDown!=3) {
				mp3.statusDown=4;
				holder.downLoad.setImageResource(R.drawable.ic_error);
			}
		}else {  //下载状态，图片显示刷新，进度条不显示
			progressBar.setProgress(0);
			progressBar.setVisibility(View.INVISIBLE);
			holder.size.setVisibility(View.VISIBLE);
			mp3.statusDown=1;
			holder.downLoad.setImageResource(R.drawable.download);
		}
		//应用使用音乐，图片显示
		holder.yingYong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Apply does nothing until the song is downloaded (status 2). The handler is
				// created here on the UI thread, the copy runs on a worker thread, and only the
				// message sent after copyFile returns dismisses the dialog and finishes the
				// activity.
				if (mp3.statusDown==2) {
					final AlertDialog dialog=new AlertDialog.Builder(con).setTitle("提示").setMessage("Loding...").create();
					dialog.show();
					final Handler handler=createHandler(new Handler.Callback() {
						
						@Override
						public boolean handleMessage(Message arg0) {
							//消失过程
							dialog.dismiss();
							((SelectMusicActivity)con).finish();
							return false;
						}
					});
					final String srcPath=DxConstant.APPROOTPATH+"music/"+mp3.getType()+"_"+mp3.getId() +".mp3";
					final String dstPath=((SelectMusicActivity)con).currentPath+"/sound/sound.mp3";
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							FileUtil.copyFile(srcPath, dstPath);
							Message message=new Message();
							message.what=1;
							handler.sendMessage(message);
						}
					}).start();
					}
				}
		});
		//试听使用，图片显示
		holder.shiTing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url = "http://media.example/img/"+mp3.getType()+"_"+mp3.getId()+".mp3";
			
				// A second click on the same row toggles playback: it pauses and sets drawable
				// level 1 when playing, otherwise it resumes and sets level 2.
				if(lastMusic==position){
					if(player!=null&&player.isPlaying()){
			        	holder.shiTing.getDrawable().setLevel(1);
			        	player.pause();
			        	
			        }else{
			        	player.play();
			        	holder.shiTing.getDrawable().setLevel(2); 
			        }	
				}else{
					
					Log.i("ff", url+"url...");
					// For another row the old song is paused, and the loading dialog is shown
					// before playUrl so onPrepared has a dialog to dismiss; this row then becomes
					// lastMusic.
					if(player!=null){
						player.pause();
					}
					preparing();
					player.playUrl(url);
					holder.shiTing.getDrawable().setLevel(2); 
					lastMusic=position;
				}				
			}
		});
		holder.downLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Status 3 is set before the download starts so further clicks fall to the
				// downloading toast. The bar starts at mp3.progress, which holds the value
				// restored from proDownList.
				switch (mp3.statusDown) {
				case 1:	//下载
				case 4: //失败
					localpath=DxConstant.APPROOTPATH+"music/"+mp3.getType()+"_"+mp3.getId() +".mp3";
					mp3.statusDown=3;
					progressBar.setProgress(mp3.progress);
					progressBar.setVisibility(View.VISIBLE);
					holder.size.setVisibility(View.GONE);
					//消息传递进度条显示
					Handler mHandler = createHandler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							// what 2 carries the percent in arg1 and records it in proDownList,
							// what 6 marks the song done and records 100, and what 7 only shows a
							// toast.
							switch (msg.what) {
								case 2:
									int progress = msg.arg1;
									progressBar.setProgress(progress);
									proDownList.put(mp3.getType() + "_" + mp3.getId() + ".mp3", progress + "");
									break;
								case 6:
									mp3.statusDown = 2;
									progressBar.setProgress(100);
									proDownList.put(mp3.getType() + "_" + mp3.getId() + ".mp3", "100");
									Toast.makeText(context, "歌曲下载完成！", 1000).show();
									break;
								case 7:
									Toast.makeText(context, "歌曲已经下载完成！", 1000).show();
									break;
								default:
									break;
							}
							return false;
						}
					});
					//激活down loda类，传递handle开始下载
					VideoDownLoad downLoader = new VideoDownLoad((SelectMusicActivity) con, mHandler);
					downLoader.downLoadVideo(mp3.getUrl(), localpath);
					// The downloader is added to the caller's list so it stays reachable after
					// this click returns.
					list.add(downLoader);
					//消息发送结束，添加到下载的视频链表中
					break;
				case 2://完成
					Toast.makeText(context, "已经下载完成!",1500).show();
					break;
				case 3: //下载中
					Toast.makeText(context, "正在下载中,请耐心等候...",1500).show();
					break;
				default:
					break;
				}	
			}
		});
		return convertView;
	}
	
    public Handler createHandler(Handler.Callback callback){
		// Handler(Callback) binds to the calling thread's Looper; both calls in this class come
		// from click listeners, so their callbacks run on the UI thread.
		return new Handler(callback);
    }
    
    //play record controller
    public void exchangePage(){
    	//switch page: reset last music and pause playing
    	lastMusic=-1;
    	// Resetting lastMusic makes the next preview click load its URL afresh instead of toggling
    	// the old song.
    	if(player.isPlaying()){
    		player.pause();
    	}
    }
    public void destroyMedia(){
        // Stops the player only if it is playing.
        if (player.isPlaying()) {
        	player.stop();
        }
        
    }
    
    
    //监听
    @Override
	public void onPrepared(MediaPlayer arg0) {
	 	// Runs when the stream is ready and closes the dialog that preparing opened.
	 	preparedOk();
	}
    private void preparing(){
         Log.i("ff", "preparing ... called ");
         dialog = new AlertDialog.Builder(con).setTitle("提示")
 		 .setMessage("音乐加载中...").create();
         dialog.show();
    }
    
    private void preparedOk() {
		 dialog.dismiss();
	}
	
	public void ConfigurationChanged(){
	    // Stops the player whether or not it is playing.
	    player.stop();
	}
	//监听结束
}
