/*
 * Bound service that runs ffmpeg command arrays through ExecCmdTask and reports the results. Each
 * of the three jobs (pictures to video, mp4 to ts, joining ts into mp4) posts to its own Handler,
 * where what 0 calls the matching registered callback and 1 shows a failure toast. Clients bind,
 * take the instance from LocalBinder and must set a job's callback before starting it, since the
 * handlers call it without a null check.
 */
package com.zennelio.motionanimation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zennelio.ffmpeg4android.ExecCmdTask;
import com.zennelio.ffmpeg4android.FFmpegNative;
import com.zennelio.motionanimation.activity.WorkingActivity;

import java.util.Map;

public class ConvertService extends Service {
	@Override
	public void onLowMemory() {
		Toast.makeText(getApplicationContext(), "low memory!!!", 1000).show();
	}

	private convertCallBack PicToVedioCallBack;
	private ConvertToTSCallBack convertToTsCallBack;
	private JoinVedioCallBack joinVedioCallBack;
	public class LocalBinder extends Binder {
		public ConvertService getService() {
			return ConvertService.this;
		}
	}
	public void setCallBack(convertCallBack callback) {
		PicToVedioCallBack = callback;
	}
	public void setJoinVedioCallBack(JoinVedioCallBack callBack) {
		joinVedioCallBack = callBack;
	}
	public void setConvertToTsCallBack(ConvertToTSCallBack callback) {
		convertToTsCallBack = callback;
	}
	private final IBinder mBinder = new LocalBinder();
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("service", "create !!!!");
	}
	@Override
	public IBinder onBind(Intent arg0) {
		Log.i("service", "onBind called.....");
		return mBinder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Uses the looper of the thread that creates the service, the main thread, so callbacks and
	 * toasts run there.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				PicToVedioCallBack.convertCallBack();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "转换失败！！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public void convertPicToVedio(String[] cmd) {
		ExecCmdTask.getInstance().exec(cmd, myHandler);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public void convertMp4ToTs(String[] cmd) {
		ExecCmdTask.getInstance().exec(cmd, tsHandler);
	}
	
	public void joinTheTSToMp4(String[] cmd) {
		ExecCmdTask.getInstance().exec(cmd, vedioJoinHandler);
	}
	Handler vedioJoinHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				/*线段合成视频后初始化视频的长度*/
				Map<String,String> map = WorkingActivity.list.get(0);
				int duration=FFmpegNative.getInstance().getDuration(map.get("vediopath"));
				map.put("duration",duration+"");
				Log.i("vedio", duration+"--in vedioJoinHandler");
				joinVedioCallBack.onJoinVedioSuccess();
				break;
			case 1:	
					Toast.makeText(getApplicationContext(), "合成失败！！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}		
	};
	
	Handler tsHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				convertToTsCallBack.convertMp4ToTs();
				break;
			case 1:
					Toast.makeText(getApplicationContext(), "转换失败！！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}		
	};
}
