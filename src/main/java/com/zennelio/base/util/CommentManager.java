/*
 * Drives the comment dialog of a video screen: it loads comment pages from the server in the
 * background, posts new comments and keeps one list that the dialog's adapter shows. showComments
 * must run first, because it creates cdialog, which parseComm, CommentWork and updateCommentsList
 * read. The adapter is created by the first getComments task. Scrolling to the end of a full list
 * fetches the next page. After the first page loads, the activity's handler gets message 4; after
 * a comment is posted, it gets message 5 carrying the list size.
 */
package com.zennelio.base.util;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.zennelio.HomeActivity;
import com.zennelio.base.http.HttpUtils;
import com.zennelio.base.widget.CommentDialog;
import com.zennelio.base.widget.CustomProgressDialog;
import com.zennelio.motionanimation.adapter.NewestCommentAdapter;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.Comment;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.zennelio.motionanimation.ui.work.PlayVideoActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentManager implements AbsListView.OnScrollListener {
	private PlayVideoActivity activity;
	private Handler uiHandler;
	private CommentDialog cdialog;
	CustomProgressDialog progressDialog;
	/**
	 * Cleared once the server returns an empty page, which stops scroll loading until init runs.
	 */
	private boolean loadMore = true;
	/**
	 * Blocks overlapping page requests: cleared when a scroll load starts, set again when it ends,
	 * whether it succeeded or failed.
	 */
	private boolean canLoad = true;
	/**
	 * Page number sent with the next list request; parseComments advances it after each successful
	 * reply.
	 */
	private int page = 1;
	/**
	 * The same list instance is shared with the adapter and only cleared, never replaced, so the
	 * adapter keeps showing it.
	 */
	private LinkedList<Comment> comments = new LinkedList<Comment>();
	private NewestCommentAdapter adapter;
	private Display display;

	public CommentManager(PlayVideoActivity activity, Handler uiHandler) {
		this.activity = activity;
		this.uiHandler = uiHandler;
	}

	/**
	 * Returns to page one and empties the list in place so the adapter stays bound to it.
	 */
	public void init() {
		loadMore = true;
		canLoad = true;
		page = 1;
		comments.clear();
	}

	public void comment(UserProductInfo info) {
		new CommentWork().execute(Integer.valueOf(info.getworkid()));
	}

	public void parseComm(String json) {
		// The text is read from the dialog box when the reply arrives, not when the comment was
		// sent.
		String content = cdialog.editContent.getText().toString();
		String nickPic = ((AppInstance) activity.getApplication()).user.getUserId() + ".jpg";
		String nickName = ((AppInstance) activity.getApplication()).user.getNickName();
		JSONObject object = HttpUtils.parseJson(json);
		try {
			// Only succeed equal to 0 counts as success; any other reply adds nothing.
			if (object != null && object.getInt("succeed") == 0) {
				Comment comment = new Comment();
				comment.setContent(content);
				comment.setNickname(nickName);
				comment.setNickpic(URLHelper.IMAGE_PATH+nickPic);
				comment.setTime("刚刚评论");

				// Index 0 puts the new comment above the comments loaded from the server.
				comments.add(0,comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	getComments getC;

	public void getComments(UserProductInfo info, int page) {
		this.page = page;
		// onPostExecute clears getC, so each page gets a new task, and a call made while one is
		// still running is ignored.
		if (getC == null) {
			getC = new getComments();
		} else if (getC.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		getC.execute(Integer.valueOf(info.getworkid()));
	}

	private LinkedList<Comment> parseComments(String json) {
		JSONObject jb = HttpUtils.parseJson(json);
		try {

			if (jb != null && jb.getInt("succeed") == 0) {
				Log.i("ff", jb.toString()+ " comment list ....");
				JSONArray commentsJson = jb.getJSONArray("list");
				int le = commentsJson.length();
				// An empty page still advances page but turns off loadMore, so no further scroll
				// loads happen.
				if (le == 0) {
					page = page+1;
					Toast.makeText(activity, "评论加载完毕,没有更多的数据了!", 1000).show();
					loadMore = false;
					return comments;
				}
				page = page+1;
				for (int i = 0; i < commentsJson.length(); i++) {
					JSONObject commentJson = commentsJson.getJSONObject(i);
					Comment comment = new Comment();
					comment.setContent(commentJson.getString("content"));
					comment.setNickname(commentJson.getString("nickname"));
					comment.setNickpic(URLHelper.IMAGE_PATH+commentJson.getString("userid")+".jpg");
					comment.setTime(getTime(commentJson.getString("createtime")));
					comments.add(comment);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comments;

	}

	/**
	 * Compares year, month, day, hour and minute in that order, and the first field that is
	 * earlier in the comment decides the label. Only that field's difference counts: a comment at
	 * 10:50 read at 11:05 the same day shows one hour ago. A comment whose fields are all equal,
	 * or newer, shows the just-commented text.
	 */
	public String getTime(String time) {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date commentTime = null;
		try {
			commentTime = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String returnTime;
		if (commentTime.getYear() < date.getYear()) {
			returnTime = date.getYear() - commentTime.getYear() + "年前";

		} else if (commentTime.getMonth() < date.getMonth()) {
			returnTime = date.getMonth() - commentTime.getMonth() + "个月前";
		} else if (commentTime.getDate() < date.getDate()) {
			returnTime = date.getDate() - commentTime.getDate() + "天前";

		} else if (commentTime.getHours() < date.getHours()) {
			returnTime = date.getHours() - commentTime.getHours() + "小时前";
		} else if (commentTime.getMinutes() < date.getMinutes()) {
			returnTime = date.getMinutes() - commentTime.getMinutes() + "分钟前";
		} else {
			returnTime = "刚刚评论";

		}

		return returnTime;

	}

	class getComments extends AsyncTask<Integer, Void, String> {

		public getComments() {
			// One adapter over the shared list, so the list that shows it hears of each page.
			if (adapter == null) {
				adapter = new NewestCommentAdapter(activity, comments);
			}

		}

		@Override
		protected String doInBackground(Integer... workid) {

			JSONObject jb = new JSONObject();
			try {
				jb.put("workid", workid[0]);
				jb.put("page", page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils.postJson(jb.toString(), URLHelper.MethodName_GETWORKCOMMENT);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getC = null;
			if (result != null) {
				canLoad = true;
				parseComments(result);
				// page reaches 2 right after page one's reply is parsed, empty or not, so message
				// 4 marks the first load.
				if (page == 2) {
					Message m = Message.obtain();
					m.what = 4;
					uiHandler.sendMessage(m);
				}
				adapter.notifyDataSetChanged();
			} else {
				canLoad = true;
				Toast.makeText(activity, "您的网络较慢 请稍后尝试加载!", 2000).show();
			}
		}

	}

	class CommentWork extends AsyncTask<Integer, Void, String> {
		@Override
		protected String doInBackground(Integer... workid) {
			String content = cdialog.editContent.getText().toString();
			String userid = ((AppInstance) activity.getApplication()).user.getUserId();
			String nickname = ((AppInstance) activity.getApplication()).user.getNickName();
			JSONObject jb = new JSONObject();
			try {
				jb.put("workid", (int) workid[0]);
				jb.put("content", content);
				jb.put("userid", userid);
				jb.put("nickname", nickname);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return HttpUtils.postJson(jb.toString(), URLHelper.MethodName_COMMENT);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				canLoad = true;
				parseComm(result);
				progressDialog.dismiss();
				Message m = Message.obtain();
				m.what = 5;
				// arg1 is the whole list size, loaded comments plus the one just added.
				m.arg1 = comments.size();
				uiHandler.sendMessage(m);
				adapter.notifyDataSetChanged();
			} else {
				progressDialog.dismiss();
				Toast.makeText(activity, "您的网络较慢 请稍后尝试评论!", 2000).show();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Loads only when the count is a nonzero multiple of ten, the last item is visible, more
		// pages may exist and no load is running.
		if (totalItemCount != 0 && (totalItemCount % 10) == 0 && loadMore && canLoad) {
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				canLoad = false;
				getComments(activity.getInfo(), page);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Needs cdialog from showComments to exist.
	 */
	public void updateCommentsList(int nums) {
		String tip = nums != 0 ? "评论(" + nums + ")条" : "亲,现在还没有评论"
				+ ",赶快发表一条评论吧!";
		cdialog.tvComentNum.setText(tip);

	}

	public void showComments(int nums) {
		// Each call builds a new dialog and rebinds the shared adapter and this scroll listener to
		// it.
		cdialog = new CommentDialog(activity);
		cdialog.show();
		cdialog.list.setAdapter(adapter);
		cdialog.list.setOnScrollListener(this);
		String tip = nums != 0 ? "评论(" + nums + ")条" : "亲,现在还没有评论"
				+ ",赶快发表一条评论吧!";
		cdialog.tvComentNum.setText(tip);

		cdialog.tvlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cdialog.hide();
				((AppInstance) activity.getApplication()).menuChecked = 0;
				Intent intent = new Intent(activity, HomeActivity.class);
				intent.putExtra("comment", true);
				activity.startActivity(intent);

			}
		});

		cdialog.sendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This progress dialog is dismissed by CommentWork when the reply arrives, on
				// success or failure.
				progressDialog = CustomProgressDialog.createDialog(activity);
				progressDialog.setMessage("正在执行操作 请稍后……");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				comment(activity.getInfo());

			}
		});
	}

}
