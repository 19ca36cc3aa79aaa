/*
 * Sends per-work actions (view count, like, share count, new comment, next comment page) to the
 * server with RequestHttp.async_post_entity, and updates the views of the hosting
 * PlayVedioActivity from each response handler. zanWork, shareWork, commentWork and
 * getCommentsByWork first call showProgress, which replaces the shared dialog field, and their
 * handlers dismiss that dialog when the response arrives. The constructor casts its context to
 * PlayVedioActivity, so an instance must be built from that activity. showPopWindow must run
 * before commentWork, notifyCommentList or MyRec, because it inflates v and assigns edt.
 * browseHistory is static, so every instance shares it.
 */
package com.zennelio.motionanimation.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.activity.MeActivity;
import com.zennelio.motionanimation.activity.PlayVedioActivity;
import com.zennelio.motionanimation.adapter.NewestCommentAdapter;
import com.zennelio.motionanimation.bean.Comment;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.util.RequestHttp;
import com.zennelio.base.util.URLHelper;
import com.zennelio.motionanimation.util.UserJsonUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 负责处理作品相关的服务，比如浏览/评论/点赞/分享
 * 本类操作 PlayVedioActivity 中的各种元素
 * 一般先提交数据到服务器，响应完成后才刷新组件
 */

public class WorkService {
	/**
	 * Screen size source; showPopWindow passes its width and height to createShareDialog.
	 */
	Display display;// 屏幕
	private UserJsonUtil userjason;
	private Context context;
	private Animation animation;
	private AQuery aq = null;
	/**
	 * Login preferences; commentWork reads "userId" and "nickname" from here.
	 */
	SharedPreferences share;
	/**
	 * Comment input box, assigned only in showPopWindow; commentWork reads its text.
	 */
	EditText edt;

	public WorkService(Context context) {
		// Any context other than PlayVedioActivity makes this cast throw ClassCastException.
		display = ((PlayVedioActivity) context).getDisplay();
		aq = new AQuery(context);
		this.context = context;
		// UserJsonUtil gets Dialoghandler, where a message with what 1 dismisses the progress
		// dialog and what 2 opens one.
		userjason = new UserJsonUtil(context, Dialoghandler);
		animation = AnimationUtils.loadAnimation(context, R.anim.nn);
		share = context.getSharedPreferences(
				"SHARE_LOGIN_TAG", Context.MODE_PRIVATE);

	}

	/**
	 * Keeps browseHistory newest-first, holding each workid at most once and at most 10 entries.
	 * MainActivity replaces the list with the saved history.
	 */
	public void browseWork(final UserProductInfo work) {
		// 浏览历史
		for (Iterator<UserProductInfo> it = browseHistory.listIterator(); it
				.hasNext();) {
			// Removal goes through the iterator so the list can change during the loop; for
			// history [A,B,C], browsing B removes it and addFirst gives [B,A,C].
			UserProductInfo info = it.next();
			if (info.getworkid().equals(work.getworkid())) {
				it.remove();
			}
		}
		// With 10 entries and no duplicate removed, the last (oldest) entry is dropped before
		// adding, so the size stays 10.
		if (browseHistory.size() >= 10) {
			browseHistory.remove(browseHistory.size() - 1);
			browseHistory.addFirst(work);
		} else {
			browseHistory.addFirst(work);
		}
		
		// 提交服务器
		JSONObject jb = new JSONObject();
		try {
			// A non-numeric workid makes parseInt throw; the outer catch takes it and no request
			// is sent.
			jb.put("id", Integer.parseInt(work.getworkid()));
			jb.put("browsecount", 1);
			RequestHttp.async_post_entity(new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// what 1 is the only case handled; a null obj is treated as a failed request.
					case 1:
						if (msg.obj == null) {
							Toast.makeText(context, "对不起 服务器繁忙请稍候尝试!",
									1000).show();

						} else {
							try {
								JSONObject jb = new JSONObject(
										msg.obj.toString());
								Log.i("browse",
										msg.obj.toString());
								// The succeed value is only read here; a missing key throws
								// JSONException, which is caught below.
								jb.getInt("succeed");

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						break;
					default:
						break;
					}
				}
			}, aq, jb.toString(), URLHelper.MethodName_UPDATEWORK, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// 点赞功能
	public void zanWork(final UserProductInfo work) {
		// Sets the dialog field that the response handler dismisses.
		showProgress("正在处理中... 请耐心等候!");
		JSONObject jb = new JSONObject();
		try {
			jb.put("worksid", Integer.parseInt(work.getworkid()));
			// The like request carries the work id and the device IMEI, not a user id.
			jb.put("imei", DxConstant.IMEI);
			Log.i("zan", jb.toString());
			RequestHttp.async_post_entity(new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						if (msg.obj == null) {

							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(context, "对不起 服务器繁忙请稍候尝试!",
									1000).show();

						} else {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							try {
								JSONObject jb = new JSONObject(
										msg.obj.toString());
								Log.i("zan",
										msg.obj.toString());
								int state = jb.getInt("succeed");

								// State 0 means success; any other value shows the "already liked"
								// toast.
								if (state == 0) {
									((PlayVedioActivity) context).tvZan
											.setText("+1");

									// The label shows "+1" first and is replaced 1000 ms later by
									// the new total; a count of 5 shows "+1", then "6".
									Handler handler = new Handler();
									Runnable run = new Runnable() {
										@Override
										public void run() {
											// 点赞成功，更新点赞数
											work.setZanCount(work.getZanCount() + 1);
											((PlayVedioActivity) context).tvZan
													.setText(work.getZanCount()
															+ "");
										}
									};
									handler.postDelayed(run, 1000);
								} else {
									Toast.makeText(context,
											"您已经赞过该作品了！", 1000).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						break;
					default:
						break;
					}
				}
			}, aq, jb.toString(), URLHelper.MethodName_DOGOODPOINT, 1);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 计算分享次数加一
	public void shareWork(final UserProductInfo work) {
		showProgress("正在处理中... 请耐心等候!");
		JSONObject jb = new JSONObject();
		try {
			jb.put("id", Integer.parseInt(work.getworkid()));
			jb.put("sharecount", 1);
			RequestHttp.async_post_entity(new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						if (msg.obj == null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(context, "服务器 繁忙请稍候尝试!", 1000)
									.show();

						} else {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							try {
								JSONObject jb = new JSONObject(
										msg.obj.toString());
								Log.i("share",
										msg.obj.toString());
								int state = jb.getInt("succeed");

								// A non-zero state leaves the share label unchanged and shows no
								// message.
								if (state == 0) {

									((PlayVedioActivity) context).tvShare
											.setText("+1");
									Handler handler = new Handler();
									Runnable run = new Runnable() {
										@Override
										public void run() {
											// 成功
											work.setShareCount(work
													.getShareCount() + 1);
											((PlayVedioActivity) context).tvShare
													.setText(work
															.getShareCount()
															+ "");
										}
									};
									handler.postDelayed(run, 1000);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						break;
					default:
						break;
					}
				}
			}, aq, jb.toString(), URLHelper.MethodName_UPDATEWORK, 1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs right after the post is queued, without waiting for its response.
		userjason.shareNetProduct(work);
	}

	/**
	 * Newest-first browse history shared by all instances.
	 */
	public static LinkedList<UserProductInfo> browseHistory = new LinkedList<UserProductInfo>();
	/**
	 * Points to the dialog from the latest showProgress call; each call overwrites it, so handlers
	 * dismiss whichever dialog is current when their response arrives.
	 */
	AlertDialog dialog;
	 /**
	  * Lets UserJsonUtil drive the progress dialog: what 1 dismisses it and what 2 shows a new
	  * one.
	  */
	 Handler Dialoghandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (dialog.isShowing())
						dialog.dismiss();
					break;
				case 2:
					showProgress("正在处理中.. 请耐心等候");
					break;

				}
			}
		};

	// 添加评论 这里会刷新评论组件
	public void commentWork(final UserProductInfo work) {
		
		 showProgress("正在处理中... 请耐心等候!");
		 JSONObject jb=new JSONObject();
		 // Relies on showPopWindow having assigned edt.
		 String content=edt.getText().toString();
		 // Only the exact empty string is rejected, so whitespace-only text is sent; on rejection
		 // the progress dialog is closed and no request goes out.
		 if(content.equals("")){
		   dialog.dismiss();
		   Toast.makeText(context,"请输入评论内容,不允许为空", 1000).show();
		  }else{
		   try {
		    // A user who is not logged in is sent as userId "0" with an empty nickname.
		    jb.put("userid",share.getString("userId", "0"));
		    jb.put("workid",work.getworkid());
		    jb.put("content", content);
		    jb.put("nickname", share.getString("nickname", ""));
		  } catch (JSONException e) {
		   e.printStackTrace();
		  }
		  try {
		    RequestHttp.async_post_entity(new Handler(){
				public void handleMessage(Message msg) {
					// Unlike the other handlers, this one does not check msg.what.
					if (msg.obj == null) { // 服务器请求失败
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						Toast.makeText(context, "服务器 繁忙请稍候尝试!",1000).show();
						
					}else{
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						try {
						JSONObject jb=new JSONObject(msg.obj.toString());
						int state=jb.getInt("succeed");
						// On success the comment is built locally from the input text, the saved
						// nickname and user id, and the device clock, then inserted at index 0 so
						// it shows first.
						if (state==0) {
							work.setCommentCount(work.getCommentCount()+1);
							((PlayVedioActivity) context).tvComment.setText(work
									.getCommentCount() + "");
							Comment comment = new Comment();
							comment.setContent(edt.getText().toString());
							Log.i("te", share.getString("nickname", "cccc") + "ad");
							comment.setNickname(share.getString("nickname",
									"无名氏"));
							// The avatar URL is IMAGE_PATH + userId + ".jpg"; getCommentsByWork
							// builds fetched avatars the same way.
							comment.setNickpic(URLHelper.IMAGE_PATH
									+ share.getString("userId", "") + ".jpg");
							Date d = new Date();
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							comment.setTime(formatter.format(d));
							((PlayVedioActivity) context).list1.add(0, comment);
							notifyCommentList();
							Toast.makeText(context, "评论成功!", 1000).show();
						}else {
							Toast.makeText(context, "评论失败!", 1000).show();
						}
						} catch (Exception e) {
						}
						super.handleMessage(msg);
					}
		      }
		    }, aq, jb.toString(), URLHelper.MethodName_COMMENT, 1);
		  }catch (UnsupportedEncodingException e) {
		   e.printStackTrace();
		  }catch (JSONException e) {
		   e.printStackTrace();
		  }
		 }

	}

	// 取得更多评论 这个会刷新评论组件
	public void getCommentsByWork(final UserProductInfo work) {
		showProgress("正在处理中... 请耐心等候!");

		JSONObject jb = new JSONObject();
		// Fetched comments are appended straight into the activity's list1, which backs the
		// adapter.
		final List<Comment> list = ((PlayVedioActivity) context).list1;
		try {
			// 获取评论
			jb.put("page", ((PlayVedioActivity) context).CommentPage);
			jb.put("workid", Integer.parseInt(work.getworkid()));
			Log.i("json test", jb.toString());
			RequestHttp.async_post_entity(new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:

						if (msg.obj == null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(context, "服务器 繁忙请稍候尝试!", 1000)
									.show();

						} else {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							try {
								JSONObject jb = new JSONObject(
										msg.obj.toString());

								int state = jb.getInt("succeed");
								if (state == 0) {

									Log.i("json test", msg.obj.toString());
									JSONArray commentsJson = jb
											.getJSONArray("list");
									// An empty list marks the end of the comments rather than an
									// error.
									if (commentsJson.length() == 0) {
										Toast.makeText(context,
												"评论加载完毕,没有更多的数据了!", 1000)
												.show();
										((PlayVedioActivity) context).loadMore = false;
									} else {
										((PlayVedioActivity) context).CommentPage++;
										for (int i = 0; i < commentsJson
												.length(); i++) {
											JSONObject commentJson = commentsJson
													.getJSONObject(i);
											Comment comment = new Comment();
											comment.setContent(commentJson
													.getString("content"));
											comment.setNickname(commentJson
													.getString("nickname"));
											comment.setNickpic(URLHelper.IMAGE_PATH
													+ commentJson
															.getString("userid")
													+ ".jpg");
											comment.setTime(commentJson
													.getString("createtime"));
											list.add(comment);
										}

										notifyCommentList();
									}
								} else {
									Log.i("te", msg.obj.toString());
									Toast.makeText(context, "获取评论失败，请稍后尝试",
											1000).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					default:
						break;
					}
				}

			}, aq, jb.toString(), URLHelper.MethodName_GETWORKCOMMENT, 1);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Sets canLoad back to true, rebuilds the title from the product's comment count ("评论(3)条" for
	 * 3, a prompt for 0) and refreshes the adapter; it needs v from showPopWindow.
	 */
	private void notifyCommentList() {
		((PlayVedioActivity) context).canLoad = true;
		TextView tvComentNum = (TextView) v.findViewById(R.id.textView1);
		String title = ((PlayVedioActivity) context).getProduct()
				.getCommentCount() != 0 ? "评论("
				+ ((PlayVedioActivity) context).getProduct().getCommentCount()
				+ ")条" : "亲,现在还没有评论,赶快发表一条评论吧!";
		tvComentNum.setText(title);
		((PlayVedioActivity) context).getAdapter().notifyDataSetChanged();
	}

	View v;

	/**
	 * Builds the screen-sized comment dialog, binds it to the activity's adapter and list, and
	 * picks the login or comment bar.
	 */
	public void showPopWindow() {

		// 创建对话框
		Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);

		v = LayoutInflater.from(context).inflate(
				R.layout.activity_newest_comment, null);

		TextView tvComentNum = (TextView) v.findViewById(R.id.textView1);
		String title = ((PlayVedioActivity) context).getProduct()
				.getCommentCount() != 0 ? "评论("
				+ ((PlayVedioActivity) context).getProduct().getCommentCount()
				+ ")条" : "亲,现在还没有评论,赶快发表一条评论吧!";
		tvComentNum.setText(title);

		TextView edit = (TextView) v.findViewById(R.id.textView3);
		// textView3 opens MeActivity with the "comment" extra set to true.
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent((PlayVedioActivity) context,
						MeActivity.class);
				intent.putExtra("comment", true);
				context.startActivity(intent);
			}
		});
		// Logged-out users see the login bar; logged-in users see the comment input bar.
		if (!userjason.checkIfHasLogin()) {
			v.findViewById(R.id.loginBottom).setVisibility(View.VISIBLE);
			v.findViewById(R.id.commentBottom).setVisibility(View.GONE);

		} else {
			v.findViewById(R.id.loginBottom).setVisibility(View.GONE);
			v.findViewById(R.id.commentBottom).setVisibility(View.VISIBLE);
		}
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);

		// The dialog is sized to the full display and shown here, before the list and input are
		// wired up.
		createShareDialog(dialog, display.getWidth(), display.getHeight());
		ListView list = (ListView) v.findViewById(R.id.listView1);
		NewestCommentAdapter adapter = ((PlayVedioActivity) context)
				.getAdapter();
		// Scroll events of the comment list go to the activity.
		list.setOnScrollListener((PlayVedioActivity) context);
		list.setAdapter(adapter);

		final TextView sendComment = (TextView) v.findViewById(R.id.textView4);
		// Sending goes through the activity's commentWork, not straight to this class.
		sendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((PlayVedioActivity) context).commentWork();
			}
		});

		// Set after the dialog is shown; the user can tap send only once it is visible, and by
		// then edt is assigned.
		edt = (EditText) v.findViewById(R.id.editText1);

	}

	/**
	 * Centers the dialog, sets its window animation, sizes it to the given width and height, then
	 * shows it.
	 */
	protected void createShareDialog(Dialog dialog, double width, double height) {
		Window w = dialog.getWindow();
		w.setGravity(Gravity.CENTER);
		w.setWindowAnimations(R.style.mystyle);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.height = (int) height;
		lp.width = (int) width;
		// Applies the changed layout params to the dialog window.
		dialog.onWindowAttributesChanged(lp);
		dialog.show();
	}

	// 正在处理中
	public void showProgress(String tips) {
		// Creates a new dialog on every call; the content view is set after show() because
		// AlertDialog sets up its own content when it is first shown.
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window w = dialog.getWindow();
		w.setContentView(R.layout.waitingdialog);
		TextView v = (TextView) w.findViewById(R.id.textView1);
		v.setText(tips);
	}

	// 登录状态改变的消息接收器，收到后隐藏登录栏、显示评论栏
	public class MyRec extends BroadcastReceiver {

		/**
		 * Switches the popup to the comment bar after a login broadcast; it uses v, so
		 * showPopWindow must have run first.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			v.findViewById(R.id.loginBottom).setVisibility(View.GONE);
			v.findViewById(R.id.commentBottom).setVisibility(View.VISIBLE);
		}

	}

}
