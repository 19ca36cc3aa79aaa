/*
 * Binds a list of Work entries to rows of an XListView and reuses row views through ViewHolder
 * tags. Each row shows author, title, introduction and commend count. It loads the work's image
 * from the server through AsyncImgLoader, with a default picture while none is returned. Two
 * buttons are wired per row: praise posts the work id and IMEI and then shows the count from the
 * reply, and share calls onClickShare. onClickShare writes a launcher-icon JPEG into the ShareSDK
 * cache on the UI thread, then opens the OnekeyShare dialog linking to the work's video page.
 */
package com.zennelio.motionanimation.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.entities.Work;
import com.zennelio.motionanimation.util.AsyncImgLoader;
import com.zennelio.motionanimation.util.DxConstant;
import com.zennelio.motionanimation.util.RequestHttp;
import com.zennelio.motionanimation.util.SharedUtil;
import com.zennelio.motionanimation.util.URLHelper;
import com.zennelio.motionanimation.widgets.xlist.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PullListViewAdapter extends BaseAdapter {
	private List<Work> works;
	private LayoutInflater mInflater;
	XListView pullListView;
	private HashMap<String, SoftReference<Drawable>> imgCache;
	private Context context;
	private Animation animation;
	private String userid;
	private boolean isLogin;
	private AQuery aq = null;
	AsyncImgLoader loader;
	private static SharedPreferences share;

	public PullListViewAdapter(Context context, List<Work> works,
			XListView pullListView) {
		this.works = works;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.pullListView = pullListView;
		imgCache = new HashMap<String, SoftReference<Drawable>>();
		loader = new AsyncImgLoader();
		// The user id is read once here, not on each bind.
		this.userid = SharedUtil.getUser(context).getUserId();
		animation = AnimationUtils.loadAnimation(context, R.anim.nn);
		this.aq = new AQuery(context);

	}

	@Override
	public int getCount() {
		return works.size();
	}

	@Override
	public Object getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the item id, so ids are not stable if works is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("aaa", "get view ");
		final ViewHolder holder;
		final Work work = works.get(position);

		// A fresh row is inflated and its views are cached in a ViewHolder tag, so findViewById
		// runs once per row view rather than on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.copyofpulllistviewitem,
					null);
			holder = new ViewHolder();
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tv_workname = (TextView) convertView
					.findViewById(R.id.tv_workname);
			holder.tv_introduce = (TextView) convertView
					.findViewById(R.id.tv_introduce);

			holder.btn_praise = (Button) convertView
					.findViewById(R.id.btn_praise);
			holder.btn_share = (Button) convertView
					.findViewById(R.id.btn_share);
			holder.img_work = (ImageView) convertView
					.findViewById(R.id.img_work);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_one);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_username.setText("作        者：" + work.getUserName());
		holder.tv_workname.setText("《" + work.getWorksName() + "》");
		holder.tv_introduce.setText("作品简介：\n" + work.getIntroduce());
		holder.tv_zan.setText(work.getCommendcount());

		// The image path is appended directly after "works" with no slash added.
		holder.imgUrl = "http://" + URLHelper.HOST + ":8081/MaServer/works"
				+ work.getImagePath();

		TagInfo tagInfo = new TagInfo();
		tagInfo.setPosition(position);
		tagInfo.setUrl(holder.imgUrl);
		// A non-null return is shown at once below; the callback sets the bitmap on the passed
		// ImageView whenever the loader invokes it.
		final Bitmap bitmap = loader.loadDrawable(holder.img_work,
				tagInfo.getUrl(), new AsyncImgLoader.ImageCallBack() {

					@Override
					public void setImage(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}

				});
		if (bitmap != null) {
			holder.img_work.setImageBitmap(bitmap);
		} else {
			Log.i("test111", "bitmap == null-----------------------");

			// The placeholder also replaces any image left from a recycled row.
			holder.img_work.setImageResource(R.drawable.default_avatar);
		}
		// Preferences are reread on every bind, and isLogin keeps its previous value as the
		// default when "login" is absent.
		share = context.getSharedPreferences("SHARE_LOGIN_TAG",
				Context.MODE_PRIVATE);
		isLogin = share.getBoolean("login", isLogin);
		// 对listview内部的按钮进行监听
		holder.btn_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "+1" feedback and animation start immediately, before the server replies.
				holder.tv_zan.setVisibility(View.VISIBLE);
				holder.tv_zan.setText("+1");

				holder.tv_zan.startAnimation(animation);
				try {
					JSONObject json = new JSONObject();
					json.put("worksid", work.getId());
					json.put("imei", DxConstant.IMEI);
					// Only msg.what 1 is handled, with the reply JSON text in msg.obj; other codes
					// are ignored.
					RequestHttp.async_post_entity(new Handler() {
						public void handleMessage(Message msg) {

							switch (msg.what) {
							case 1:
								System.out
										.println("case 1===" + msg.obj.toString());
								JSONObject jb;
								try {
									jb = new JSONObject(msg.obj.toString());
									
									// When succeed is 0, the "+1" stays visible for 1000 ms before
									// the server's commendcount replaces it; any other value shows
									// the count at once.
									if(jb.getInt("succeed")==0){
										Handler handler = new Handler();
										Runnable runnable = new Runnable() {
											
											@Override
											public void run() {
												holder.tv_zan.setText(jb.optString("commendcount"));
											
												
											}
										};
										handler.postDelayed(runnable, 1000);
									}else{
										holder.tv_zan.setText(jb.optString("commendcount"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
						};
					}, aq, json.toString(), URLHelper.MethodName_DOGOODPOINT, 1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		holder.btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The work's filename is passed as the workid part of the share links.
				String filename = work.getFilename();
				String userid = work.getUserid();
				PullListViewAdapter.this.onClickShare(userid, filename);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		String imgUrl;
		public ImageView img_work;
		public TextView tv_workname;
		public TextView tv_username;
		public TextView tv_introduce;

		public TextView tv_zan;
		public Button btn_praise;
		public Button btn_share;

	}

	private static final String FILE_NAME = "pic_beauty_on_sofa.jpg";

	/**
	 * Set in onPreExecute and read in onPostExecute of the same share task.
	 */
	public static String TEST_IMAGE;

	public void onClickShare(String userid, String workid) {
		final String imgUrl = "http://" + DxConstant.DOMAIN
				+ ":8081/MaServer/works/" + userid + "/" + workid
				+ "/mv/out.mp4";
		// With a null or empty user id nothing is shared and no message is shown.
		if (userid == null || "".equals(userid))
			return;
		try {
			// doInBackground does nothing, so the task simply runs onPreExecute and then
			// onPostExecute on the UI thread.
			new AsyncTask() {
				@Override
				protected void onPreExecute() {
					try {
						String path = cn.sharesdk.framework.utils.R.getCachePath(context, null);
						Log.i("test", path + "-----------------");
						TEST_IMAGE = path + FILE_NAME;
						File file = new File(TEST_IMAGE);
						// The JPEG is written only when missing, at quality 100, and later shares
						// reuse the existing file.
						if (!file.exists()) {
							file.createNewFile();
							Bitmap pic = BitmapFactory.decodeResource(
									context.getResources(),
									R.drawable.app_launcher);
							FileOutputStream fos = new FileOutputStream(file);
							pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				protected Object doInBackground(Object... params) {
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					// The SDK is initialised on every share, just before the dialog is built.
					ShareSDK.initSDK(context);
					OnekeyShare oks = new OnekeyShare();
					// 关闭sso
					oks.disableSSOWhenAuthorize();
					// 通知栏图标
					oks.setNotification(R.drawable.ic_launcher,
							context.getString(R.string.app_name));
					// 分享标题
					oks.setTitle(context.getString(R.string.share));
					String urlStr = "http://" + DxConstant.DOMAIN
							+ ":8081/MaServer/video/index.html?userid="
							+ userid + "&workid=" + workid;
					// 分享文本
					oks.setTitleUrl(urlStr);
					oks.setText("定格动画，大家一起围观，" + urlStr);
					oks.setImagePath(TEST_IMAGE);
					oks.setImageUrl(imgUrl);

					oks.setUrl(urlStr);

					oks.setSite(context.getString(R.string.app_name));
					oks.setSiteUrl(urlStr);

					// 启动分享GUI
					oks.show(context);
				}
			}.execute();
		} catch (Exception e) {
			// Reached only if creating or starting the task throws; the message asks the user to
			// upload a work before sharing.
			Toast.makeText(context, "请先上传作品后分享！", Toast.LENGTH_SHORT).show();
		}

	}
}
