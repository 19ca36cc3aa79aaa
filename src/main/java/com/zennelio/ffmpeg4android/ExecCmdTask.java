/*
 * Runs one argument array through the native ffmpeg exec on a background thread, then posts the
 * integer result as the message what to a Handler on the UI thread.
 */
package com.zennelio.ffmpeg4android;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;

/**
 * 该类主要负责执行命令
 * */
public class ExecCmdTask extends AsyncTask<String, String, Integer> {
	private static ExecCmdTask uniqueInstance=null;
	/**
	 * Static, so each exec call replaces the Handler that any task finishing afterwards will post
	 * to.
	 */
	private static Handler handler=null;
	public static ExecCmdTask getInstance(){
		// AsyncTask只能执行一次,所以每次都创建新的实例
		uniqueInstance=new ExecCmdTask();
		return uniqueInstance;
	}
	/**
	 * Deletes on the caller's thread before exec and returns this so the two calls can be chained.
	 */
	public ExecCmdTask deleteFile(String deleteFile){
		File file = new File(deleteFile);
		if(file.exists()){
			file.delete();
		}
		return this;
	}
	public void exec(String [] cmd,Handler handler){
		ExecCmdTask.handler = handler;
		execute(cmd);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Integer doInBackground(String... params) {
		return FFmpegNative.getInstance().exec(params);
	}
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
	@Override
	protected void onPostExecute(Integer result) {
		handler.sendEmptyMessage(result);
		super.onPostExecute(result);
	}
	
}
