/*
 * Wraps one FTPContinue helper, built from the caller's activity and UI handler, for downloading,
 * pausing and disconnecting. A download first creates the local folder, then runs connect and
 * download in a background AsyncTask. The status check combines the helper's isDone result with
 * whether the local file exists.
 */
package com.zennelio.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.zennelio.lib.util.FTPContinue;

import java.io.File;
import java.io.IOException;

public class VideoDownLoad {
	private Activity act;
	private FTPContinue mFTPContinue;
	private Handler uiHandler;

	/**
	 * Status codes returned by isDownLoading.
	 */
	public static final int DOWNLOAD_FINISH = 0;
	public static final int DOWNLOADING = 1;
	public static final int DOWNLOAD_NOTBEGIN = 2;

	public VideoDownLoad(Activity act,Handler handler) {

		this.act = act;
		this.uiHandler = handler;
		mFTPContinue = new FTPContinue(act, uiHandler);
	}

	// 开启下载
	@SuppressLint("NewApi")
	public void downLoadVideo(String remoteFilename, String localPath) {
		Log.i("path123", localPath.substring(0, localPath.lastIndexOf("/")));
		// 建立文件目录
		new File(localPath.substring(0, localPath.lastIndexOf("/"))).mkdirs();
		// From API 11, execute runs tasks one at a time, so the thread pool executor lets a
		// download run alongside other tasks.
		if (Build.VERSION.SDK_INT >= 11) {
			new VedioDownLoad().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, remoteFilename, localPath);
		} else
			new VedioDownLoad().execute(remoteFilename, localPath);
	}

	// 是否正在下载

	public int isDownLoading(String localpath, String fileName) {
		boolean isROver = mFTPContinue.isDone(localpath, fileName);
		File mfile = new File(localpath);
		// A missing local file gives DOWNLOAD_NOTBEGIN whatever isDone returned.
		if (mfile.exists()) {
			if (isROver) {
				return DOWNLOADING;
			} else {
				return DOWNLOAD_FINISH;
			}
		} else {
			// 文件不存在未下载
			return DOWNLOAD_NOTBEGIN;
		}

	}

	// 发生暂停指令
	public void pause() {
		if (mFTPContinue.isDownLoading()) {
			mFTPContinue.BreakDownload();
		}
	}

	class VedioDownLoad extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... url) {
			try {
				// download runs only when connect reports success; an IOException from either is
				// logged and the task ends with no result.
				if (mFTPContinue.connect())
					mFTPContinue.download(url[0], url[1]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	public void disconnect() {
		mFTPContinue.disconnect();
	}
}
