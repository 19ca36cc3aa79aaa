/*
 * Carries out a viewer's actions on a work from a PlayVideoActivity. It records the work in a
 * shared recent-browse list, sends like and share requests as JSON posts on AsyncTasks, and loads
 * or refreshes comments through a lazily created CommentManager. Like and share open a progress
 * dialog first and, on success, post what 1 or 3 to the UI handler. A null reply shows a
 * slow-network toast.
 */
package com.zennelio.base.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zennelio.base.http.HttpUtils;
import com.zennelio.base.widget.CustomProgressDialog;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.zennelio.motionanimation.ui.work.PlayVideoActivity;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkService {

	private Handler uiHandler;

	private PlayVideoActivity activity;

	/**
	 * Static, so every service shares one newest-first history; browseWork never grows it past
	 * ten.
	 */
	public static LinkedList<UserProductInfo> browseHistory = new LinkedList<UserProductInfo>();

	private CustomProgressDialog progressDialog;

	private CommentManager cm;

	public WorkService(Context context, Handler uiHandler) {
		super();
		this.uiHandler = uiHandler;
		this.activity = (PlayVideoActivity) context;
	}

	/**
	 * 浏览作品
	 * 
	 * @param work
	 */
	public void browseWork(UserProductInfo work) {

		// Any earlier entry with the same work id is removed first, so a repeat view moves the
		// work to the front instead of duplicating it.
		for (Iterator<UserProductInfo> it = browseHistory.listIterator(); it
				.hasNext();) {
			UserProductInfo info = it.next();
			if (info.getworkid().equals(work.getworkid())) {
				it.remove();
			}
		}

		// When the list is full the tail, the oldest entry, is dropped before adding; e.g. a list
		// of 10 stays at 10 with the new work first.
		if (browseHistory.size() >= 10) {
			browseHistory.remove(browseHistory.size() - 1);
			browseHistory.addFirst(work);
		} else {
			browseHistory.addFirst(work);
		}
	}

	/**
	 * 给作品点赞
	 * 
	 * @param work
	 */
	public void dianZan(UserProductInfo work) {
		showDialog("正在操作中...");
		// 开启点赞
		new DianZan().execute(Integer.valueOf(work.getworkid()));
	}

	/**
	 * 分享作品
	 * 
	 * @param work
	 */
	public void share(UserProductInfo work) {
		showDialog("正在操作中...");
		// 开启分享进程
		new Share().execute(Integer.valueOf(work.getworkid()));

	}

	/**
	 * 获取评论列表
	 * 
	 * @param work
	 */
	public void getComments(UserProductInfo work) {
		showDialog("正在获取评论列表...");
		// Created on first use and reused afterwards; init is called before every fetch.
		if (cm == null) {
			cm = new CommentManager(activity, uiHandler);
		}
		cm.init();
		cm.getComments(work, 1);
	}

	/**
	 * 显示评论列表
	 * 
	 * @param pNumOfComment
	 */
	public void showComments(int pNumOfComment) {
		// getComments must have run first, since that is the only place cm is created.
		cm.showComments(pNumOfComment);
	}

	/**
	 * 刷新评论列表
	 * 
	 * @param pNumOfComment
	 *            评论总数
	 */
	public void updateCommentList(int pNumOfComment) {
		Log.i("ppi", "update comment list" + pNumOfComment);

		cm.updateCommentsList(pNumOfComment);
	}

	/**
	 * 给作品点赞
	 */
	class DianZan extends AsyncTask<Integer, Void, String> {
		@Override
		protected String doInBackground(Integer... works) {
			JSONObject jb = new JSONObject();
			try {
				// The like request carries the work id and the device IMEI from DxConstant.
				jb.put("worksid", works[0].intValue());
				jb.put("imei", DxConstant.IMEI);
			} catch (JSONException e) {
				e.printStackTrace();

			}
			return HttpUtils.postJson(jb.toString(),
					URLHelper.MethodName_DOGOODPOINT);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null)
				parseZan(result);
			else
				Toast.makeText(activity, "您的网络较慢 请稍后尝试加载!",
						2000).show();
		}

		// 点赞的响应
		private void parseZan(String json) {
			JSONObject object = HttpUtils.parseJson(json);
			try {
				// A succeed value of 0 sends what 1 to the UI handler and leaves the dialog open
				// here; any other value closes it and says the work was already liked.
				if (object.getInt("succeed") == 0) {
					Message m = Message.obtain();
					m.what = 1;
					uiHandler.sendMessage(m);
				} else {
					hideProgressDialog();
					Toast.makeText(activity, "您已经赞过该作品了！",
							1000).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 分享作品
	 */
	class Share extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... works) {
			JSONObject jb = new JSONObject();
			try {
				// Sends a sharecount of 1 against the work id through the update-work method.
				jb.put("id", works[0].intValue());
				jb.put("sharecount", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils.postJson(jb.toString(),
					URLHelper.MethodName_UPDATEWORK);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null)
				parseShare(result);
			else
				Toast.makeText(activity, "您的网络较慢 请稍后尝试加载!",
						2000).show();
		}

	}

	private void parseShare(String json) {
		JSONObject object = HttpUtils.parseJson(json);
		try {
			// Only a succeed value of 0 is acted on, posting what 3; any other value changes
			// nothing here, including the open dialog.
			if (object.getInt("succeed") == 0) {
				Message m = Message.obtain();
				m.what = 3;
				uiHandler.sendMessage(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示进度条
	 * 
	 * @param message
	 *            提示信息
	 */
	private void showDialog(String message) {
		// Each call builds a new dialog and replaces the reference, so hideProgressDialog closes
		// only the latest one.
		progressDialog = CustomProgressDialog.createDialog(activity);
		progressDialog.setMessage(message + " 请稍后……");
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgressDialog() {
		// Requires an earlier showDialog call, since that is the only place progressDialog is set.
		progressDialog.dismiss();
	}
}
