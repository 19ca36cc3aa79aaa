/*
 * Makes a product's video with ffmpeg and then lays its sound over it, reporting to the caller's
 * Handler. hecheng encodes the img frames into an mp4 and sends 0 on success. addMusic then
 * compares durations on a thread, trims the mp3 if it is longer, and muxes into a _bak copy that
 * replaces the mp4. Its path fields are read later by the handlers, so addMusic must set them
 * first. Code 6 means the video is ready, with or without sound.
 */
package com.zennelio.base.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zennelio.ffmpeg4android.CmdUtil;
import com.zennelio.ffmpeg4android.ExecCmdTask;
import com.zennelio.ffmpeg4android.FFmpegNative;
import com.zennelio.motionanimation.bean.LocalProduct;

import java.io.File;

public class PictureManager {
	private Handler handler;
	private Activity act;
	String absolutePath;
	String mp3path;			//原声音文件路径
	String mp3pathNew;		//切割后的声音文件路径
	String mp4path;				//原视频文件路径
	String mp4pathNew;			//添加声音后的视频文件路径
	public PictureManager(final Activity act,Handler handler) {
		this.handler = handler;
		this.act = act;
		
	}
	/**
	 * 为制作的MV添加音乐
	 */
	public void addMusic(LocalProduct product){
		absolutePath = DxConstant.APPROOTPATH+product.getProductFolderName();
		mp3path = DxConstant.APPROOTPATH+product.getProductFolderName()+"/sound/sound.mp3";
		mp3pathNew = DxConstant.APPROOTPATH+product.getProductFolderName()+"/sound/sound1.mp3";
		mp4path=DxConstant.APPROOTPATH+product.getProductFolderName()+"/vedio/"+product.getProductFolderName()+".mp4";
		// For ".../vedio/X.mp4" this gives ".../vedio/X_bak.mp4"; indexOf finds the first ".mp4",
		// so a folder name containing ".mp4" would cut the path earlier.
		mp4pathNew=mp4path.substring(0, mp4path.indexOf(".mp4"))+"_bak.mp4";
		// Without a sound file there is nothing to mux, so 6 is sent at once and no thread starts.
		if(!new File(mp3path).exists()){
			handler.sendEmptyMessage(6);  //无音频文件，输出视频
			return;
		}
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				int vedioDuration = FFmpegNative.getInstance().getDuration(mp4path);
				int mp3Duration = FFmpegNative.getInstance().getDuration(mp3path);
				
				Log.i("haha", vedioDuration+"vedioDuration");
				Log.i("haha", mp3Duration+"mp3Duration");
				
				 //判断视频长度，是否需要分割音乐
					if(vedioDuration < mp3Duration){
						ExecCmdTask.getInstance().exec(CmdUtil.getInstance(act).splitMp3(mp3path, vedioDuration + "", mp3pathNew), mp3Handler);
					 } else {
							ExecCmdTask.getInstance().exec(CmdUtil.getInstance(act).mp4Addmp3(absolutePath + "/sound/sound.mp3", mp4path,mp4pathNew),  mp4AddMp3Handler);
					 }
			}
		};
		new Thread(run).start();
	}
	public void hecheng(String rate,LocalProduct product){
		File f=new File(DxConstant.APPROOTPATH+product.getProductFolderName()+"/vedio");
		if(!f.exists()){
			f.mkdirs();
		}
	    String[] s = CmdUtil.getInstance(act).imgConvertToVideo(rate, DxConstant.APPROOTPATH+product.getProductFolderName()+"/img/%d.jpg", DxConstant.APPROOTPATH+product.getProductFolderName()+"/vedio/"+product.getProductFolderName()+".mp4");
	    ExecCmdTask.getInstance().exec(s,hechengHandler);
	    
	}
	
	/**
	 * ffmpeg's exit code of frames → mp4: 0 goes on with the music (0), any other value only closes
	 * the progress (3), so it is never read as one of the caller's other codes.
	 */
	Handler hechengHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handler.sendEmptyMessage(msg.what == 0 ? 0 : 3);
		}
	};

	/**
	 * 切割mp3Handler 
	 */
	Handler mp3Handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(act, "声音切割完成", Toast.LENGTH_SHORT).show();
				// Muxing starts only from the trim's success message, so trimming and muxing run
				// in sequence; on failure only a toast is shown and the caller hears nothing.
				ExecCmdTask.getInstance().exec(CmdUtil.getInstance(act).mp4Addmp3(absolutePath + "/sound/sound1.mp3", mp4path, mp4pathNew), mp4AddMp3Handler);
				break;
			case 1:
				Toast.makeText(act, "声音切割失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 *  添加音乐mp4AddMp3Handler
	 */
	VedioHandler mp4AddMp3Handler = new VedioHandler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The original mp4 is deleted before the muxed copy is renamed onto its path, so
				// the product keeps one video under its usual name.
				new File(mp4path).delete();
				new File(mp4pathNew).renameTo(new File(mp4path));
				Toast.makeText(act, "添加声音完成！！！！", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(6);
				break;
			case 1:
				Toast.makeText(act, "添加声音失败！！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
