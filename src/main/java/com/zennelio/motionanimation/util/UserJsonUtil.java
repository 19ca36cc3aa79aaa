/*
 * Builds JSON request bodies for login, registration, a user's works and the followed list, posts
 * them through RequestHttp to the caller's Handler, reads the "succeed" field of replies, and
 * keeps login state in the "SHARE_LOGIN_TAG" preferences. An upload starts with an FTP check on a
 * plain thread, passes the result to uploadHandler, which may ask to confirm a re-upload, and then
 * runs UploadTask behind a progress dialog. Sharing first probes the video URL over HTTP and opens
 * OnekeyShare only on a 200 reply. The saved "userId" names the remote upload folder and goes into
 * share links. Static helpers read and write a one-line JSON cache file.
 */
package com.zennelio.motionanimation.util;

import com.zennelio.base.util.URLHelper;
import com.zennelio.base.util.DxConstant;
import com.zennelio.base.util.FileUtil;
import com.zennelio.base.util.BitmapUtil;
import com.zennelio.base.util.ContinueFtp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.motionanimation.bean.User;
import com.zennelio.motionanimation.bean.UserProductInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户系统json数据封装工具类 1、保存登陆信息 2、保存注册信息 3、检验输入信息是否合格
 */
public class UserJsonUtil {

	private static final String FILE_NAME = "pic_beauty_on_sofa.jpg";
	private String TEST_IMAGE;

	private AQuery aq;
	private SharedPreferences share;
	/**
	 * Caller's handler. Each request passes an int as the last RequestHttp argument: 1 for lists
	 * and login, 2 for registration, 3 for adding a work. The upload and share paths also send it
	 * empty messages 1 and 4.
	 */
	private Handler handler;
	private Context context;
	/**
	 * Replaced by every updateWork call, so showProgress and UploadTask act on the latest dialog;
	 * showProgress needs updateWork to have run first.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Set only by the two-argument constructor; productUpload opens the connection and UploadTask
	 * reuses and then closes it.
	 */
	private ContinueFtp cFtp;

	/**
	 * Set to true each time productUpload starts, whatever the outcome; nothing in this class
	 * resets it.
	 */
	public static boolean hasNewWork = false;

	public UserJsonUtil(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		aq = new AQuery(context);
		share = context.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		cFtp = new ContinueFtp(context, handler);
	}

	/**
	 * Leaves handler and cFtp unset, so this instance suits only the preference, validation,
	 * parsing and cache methods.
	 */
	public UserJsonUtil(Context context) {
		this.context = context;
		aq = new AQuery(context);
		share = context.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
	}

	/**
	 * 获取个人作品列表
	 * 
	 * @param user
	 */
	public void getWorksByUserId(User user, int page) {
		try {
			// Posts a body such as {"userid":"42","page":2}; exceptions are only printed.
			RequestHttp.async_post_entity(handler, aq, getUserWorksJson(user, page).toString(), URLHelper.MethodName_GETWORKSBYUSERID, 1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取关注列表
	 * 
	 * @param user
	 */
	public void getUserGuanzhuList(User user) {
		try {
			// getUserGuanzhuListJson fixes the page at 1, so only the first page of the followed
			// list is requested.
			RequestHttp.async_post_entity(handler, aq, getUserGuanzhuListJson(user).toString(), URLHelper.MethodName_USERGUANZHU, 1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * json数据
	 * 
	 * @param user
	 * @return
	 */
	private JSONObject getUserGuanzhuListJson(User user) {
		JSONObject jb = new JSONObject();
		try {
			Log.i("userjson", user.getUserId());
			jb.put("userid", user.getUserId());
			jb.put("page", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jb;
	}

	/**
	 * json数据
	 * 
	 * @param user
	 * @return
	 */
	private JSONObject getUserWorksJson(User user, int page) {
		JSONObject jb = new JSONObject();
		try {
			Log.i("userjson", user.getUserId());
			jb.put("userid", user.getUserId());
			jb.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jb;
	}

	/**
	 * 用户注册
	 * 
	 * @param user
	 */
	public void UserRegist(User user) {
		try {
			// Registration uses request code 2, so its reply can be told apart from login and list
			// replies, which use 1.
			RequestHttp.async_post_entity(handler, aq, getRegisterJson(user).toString(), URLHelper.MethodName_REG, 2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断注册是否成功
	 * 
	 * @param json
	 * @return
	 */
	public boolean isRegistSucceed(String json) {
		// Only a "succeed" value of 0 counts as success; any other number, such as 1 or -1,
		// returns false.
		int state = 1;
		try {
			JSONObject jb = new JSONObject(json);
			state = jb.getInt("succeed");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state == 0 ? true : false;
	}

	/**
	 * 生成注册json数据
	 * 
	 * @param user
	 * @return
	 */
	public static JSONObject getRegisterJson(User user) throws JSONException {
		JSONObject jb = new JSONObject();
		jb.put("username", user.getUsername());
		jb.put("pwd", user.getPassword());
		jb.put("nickname", user.getNickName());
		jb.put("age", user.getAge());
		jb.put("sex", user.getSex());
		return jb;
	}

	/**
	 * 登陆验证
	 * 
	 * @param strings
	 *            用户名， 密码
	 * @return
	 */
	public boolean checkLoginInfoValide(String... strings) {
		boolean flag = false;
		if (strings[0].equals("")) {
			Toast.makeText(context, "请输入邮箱账号", Toast.LENGTH_SHORT).show();
		} else if (!isEmail(strings[0])) {
			Toast.makeText(context, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
		} else if (strings[1].equals("")) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 登陆
	 */
	public void userLogin(User user) {
		try {
			RequestHttp.async_post_entity(handler, aq, getLoginJson(user).toString(), URLHelper.MethodName_LOGIN, 1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断登陆是否成功
	 * 
	 * @param json
	 * @return
	 */
	public User isLoginSucceed(String json) {
		try {
			// Returns a User only when "succeed" is 0; otherwise, or on a parse error, it returns
			// null. The opt getters give "" or 0 for missing fields, and the password is never set
			// on the result.
			JSONObject jb = new JSONObject(json);
			int state = jb.getInt("succeed");
			if (state == 0) {
				User user = new User();
				user.setUsername(jb.optString("username"));
				user.setNickName(jb.optString("nickname"));
				user.setImgePath(jb.optString("imgpath"));
				user.setSex(jb.optInt("sex"));
				user.setAge(jb.optInt("age"));
				user.setUserId(jb.optString("id"));
				user.setIntroduce(jb.optString("introduce"));
				return user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成登陆json数据
	 * 
	 * @param user
	 * @return
	 */
	public static JSONObject getLoginJson(User user) throws JSONException {
		JSONObject jb = new JSONObject();
		jb.put("username", user.getUsername());
		jb.put("pwd", user.getPassword());
		return jb;
	}

	/**
	 * 注册验证
	 * 
	 * @param strings
	 *            用户名， 密码 ， 一次密码确认
	 * @return
	 */
	public boolean checkRegistInfoValide(String... strings) {
		boolean flag = false;// 存储验证结果，初始为false
		if (strings[0].equals("")) {
			Toast.makeText(context, "请输入邮箱", Toast.LENGTH_SHORT).show();
		} else if (!isEmail(strings[0])) {
			Toast.makeText(context, "邮箱格式不合法", Toast.LENGTH_SHORT).show();
		} else if (strings[1].equals("")) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (strings[2].equals("")) {
			Toast.makeText(context, "请确认密码", Toast.LENGTH_SHORT).show();
		} else if (!(strings[1].equals(strings[2]))) {
			Toast.makeText(context, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 作品上传到服务器
	 * 
	 * @return
	 */
	public boolean productUpload(final LocalProduct product) {
		// With no saved id the default "0" is used, so remote paths become "/0/<folder>.jpg".
		final String userid = share.getString("userId", "0");
		hasNewWork = true;
		new Thread() {
			public void run() {
				boolean mvFlag = false;
				try {
					// The connect and existence check block on the network, so they run on this
					// new thread and not on the caller's.
					boolean isConnect = cFtp.connect(URLHelper.HOST, 22, "FTP_USER", "FTP_PASSWORD");

					if (isConnect) {
						// The cover image stands in for the whole work: if
						// "/<userid>/<folder>.jpg" exists, the work counts as already uploaded.
						mvFlag = cFtp.getMvExistState("/" + userid + "/" + product.getProductFolderName() + ".jpg");

						// What 1 goes to the caller's handler after every check that connected,
						// whichever branch follows.
						handler.sendEmptyMessage(1);
						if (mvFlag) {
							// An existing upload goes to uploadHandler as what 1, which asks for
							// confirmation; a new one goes as what 3, which uploads at once. Both
							// carry the product.
							Message msg = new Message();
							msg.what = 1;
							msg.obj = product;
							uploadHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = product;
							uploadHandler.sendMessage(msg);
						}

					} else {
						uploadHandler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					// An IOException sends what 1 and then what 4 to the caller's handler;
					// uploadHandler is not involved.
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(4);
				}

			};
		}.start();
		// Returns true at once, before the connection or the upload result is known.
		return true;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this instance; the
	 * dialogs and toasts below need that thread to be the main thread.
	 */
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final LocalProduct pi = (LocalProduct) msg.obj;
				// Cancelling the dialog does nothing, so the upload is dropped.
				new AlertDialog.Builder(context).setTitle("您已上传过该作品，确定重新上传吗？").setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								updateWork(pi);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
				break;
			case 2:
				Toast.makeText(context, "作品上传失败！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				final LocalProduct pi2 = (LocalProduct) msg.obj;
				updateWork(pi2);
				break;
			default:
				break;
			}
		};
	};

	private void updateWork(LocalProduct p) {
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mpDialog.setTitle("提示");
		mpDialog.setMessage("上传中...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		mpDialog.setCanceledOnTouchOutside(false);
		final UploadTask task = new UploadTask();
		// The task starts before the cancel button is attached and the dialog is shown; the
		// listener captures this task.
		task.execute(p);
		mpDialog.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancelling the task alone would not stop a blocking transfer, so the FTP
				// connection is also closed.
				task.cancel(true);
				try {
					cFtp.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		mpDialog.show();

	}

	/**
	 * 判断上传文件是否成功
	 * 
	 * @param json
	 * @return
	 */
	public boolean isUploadSucceed(String json) {
		// A missing or unparseable "succeed" leaves state at 1, so this returns false,
		// as isRegistSucceed does.
		int state = 1;
		try {
			JSONObject jb = new JSONObject(json);
			state = jb.getInt("succeed");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state == 0 ? true : false;
	}

	/**
	 * 如果登陆成功保存之前用户信息
	 * 
	 * @param user
	 */
	public void saveIfLoginSucceed(User user) {
		// Each key is committed separately. "userId" feeds the upload and share paths, and
		// "username" goes into the addWorks record.
		share.edit().putBoolean("login", true).commit();
		share.edit().putString("introduce", user.getIntroduce()).commit();
		share.edit().putString("username", user.getUsername()).commit();
		share.edit().putString("nickname", user.getNickName()).commit();
		share.edit().putString("imagepath", user.getImgePath()).commit();
		share.edit().putInt("sex", user.getSex()).commit();
		share.edit().putInt("age", user.getAge()).commit();
		share.edit().putString("userId", user.getUserId()).commit();
	}

	/**
	 * 检查是否有已经登陆
	 * 
	 * @return
	 */
	public boolean checkIfHasLogin() {
		boolean flag = false;
		// Reads only the flag; the saved fields are not checked.
		flag = share.getBoolean("login", false);
		return flag;
	}

	/**
	 * 登陆失败清除之前登录信息
	 */
	public void saveIfLoginFailed() {
		// Only clears the flag; "userId" and the other saved fields stay, and productUpload still
		// reads them.
		share.edit().putBoolean("login", false).commit();
	}

	/**
	 * 判断是否是邮箱
	 * 
	 * @param email
	 * @return
	 */
	public boolean isEmail(String email) {
		boolean isEmail = false;
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		isEmail = m.matches();
		return isEmail;
	}

	/**
	 * 更新进度
	 * 
	 * @param progress
	 */
	public void showProgress(int progress) {
		// Progress runs from 0 to 100; at 100 or more the dialog is closed.
		mpDialog.setProgress(progress);
		if (progress >= 100) {
			mpDialog.dismiss();
		}
	}

	/**
	 * 读取本地json缓存
	 * 
	 * @return
	 */
	public static String loadJsonFromFile() {
		// Any failure gives null. A missing file throws in the reader, and an empty file makes
		// readLine return null, so the log call throws.
		String json = null;
		try {
			json = readJsonFromFile();
		} catch (Exception e) {
			e.toString();
		} catch (Throwable t) {
		}
		return json;
	}

	/**
	 * 本地读取json缓存
	 * 
	 * @return
	 * @throws IOException
	 */
	private static String readJsonFromFile() throws IOException {
		// Only the first line is read, so the cache holds single-line JSON, as saveJsonToLocal
		// writes it from a JSONObject string.
		File cacheFile = new File(DxConstant.APPROOTPATH + "cache/cachework.txt");
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile), "UTF-8"));
		String json = br.readLine();
		br.close();
		Log.i("file", json.toString() + "json from file");
		return json;
	}

	/**
	 * 保存json到本地
	 * 
	 * @return
	 */
	public static void saveJsonToLocal(String json) {
		File cacheFile = new File(DxConstant.APPROOTPATH + "cache/cachework.txt");
		// The cache directory is created first so FileOutputStream can create the file; an
		// existing file is overwritten.
		File cache = new File(DxConstant.APPROOTPATH + "cache");
		if (!cache.exists())
			cache.mkdirs();
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile), "UTF-8"));
			bw.write(json);
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享视频
	 * 
	 * @param product
	 */
	public void shareProduct(LocalProduct product) {
		onClickShare(product);
	}

	/**
	 * 分享网络视频
	 * 
	 * @param product
	 */
	public void shareNetProduct(UserProductInfo product) {
		String userid = product.getUserid();
		// substring(0, length) returns the whole string, so the URL is WORK_IP_SHARE followed by
		// the remote video path.
		final String videoUrl = URLHelper.WORK_IP_SHARE.substring(0, URLHelper.WORK_IP_SHARE.length()) + product.getRemotevideopath();
		String imageUrl = product.getIsrc();
		Log.i("info", imageUrl + "imageUrl");
		String sdPath = FileUtil.getSDPath();
		String imgpath = sdPath + ".DXMA/" + product.getFilename() + "/vedio/" + product.getFilename() + ".jpg";
		int version = product.getVersion();
		String ProductFolderName = product.getFilename();
		// The user id comes from the product, not from preferences; null or empty shows the login
		// toast.
		if (userid != null && !"".equals(userid)) {
			try {
				new AsyncTask() {

					// Any response code other than 200, including redirects and errors, gives
					// false; the connect timeout is 3 seconds.
					public boolean checkURL(String mURL) {
						boolean result = false;
						try {
							URL url = new URL(mURL);
							HttpURLConnection con = (HttpURLConnection) url.openConnection();
							con.setConnectTimeout(3000);
							con.connect();

							int state = con.getResponseCode();
							if (state == 200) {
								result = true;
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							// An I/O failure sends what 1 and 4 and returns false, so
							// onPostExecute then sends another 1 and shows the busy toast.
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(4);
						}
						return result;
					}

					@Override
					protected Object doInBackground(Object... params) {
						return checkURL(videoUrl);
					}

					@Override
					protected void onPostExecute(Object result) {
						// Runs on the main thread and sends what 1 whatever the probe returned.
						handler.sendEmptyMessage(1);
						boolean flag = (Boolean) result;
						if (flag) {
							ShareSDK.initSDK(context);
							OnekeyShare oks = new OnekeyShare();
							oks.disableSSOWhenAuthorize();
							oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
							oks.setTitle(context.getString(R.string.share));
							String shareUrl;
							if (version == 1)
								shareUrl = "http://" + DxConstant.DOMAIN + ":8081/MaServer/video/index.html?type=" + 1 + "&userid=" + userid + "&workid="
										+ ProductFolderName;
							else
								shareUrl = "http://" + DxConstant.DOMAIN + ":8081/MaServer/video/index.html?userid=" + userid + "&workid="
										+ ProductFolderName;
							oks.setTitleUrl(shareUrl);
							oks.setText("我的定格动画，大家一起围观啦！");
							// Only the remote image URL is set; no local image path is used here.
							oks.setImageUrl(imageUrl);
							oks.setUrl(shareUrl);
							oks.setSite(context.getString(R.string.app_name));
							oks.setSiteUrl(shareUrl);
							oks.show(context);
						} else {
							Toast.makeText(context, "当前网络繁忙，请稍后尝试分享！", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			} catch (Exception ex) {

			}

		} else {
			Toast.makeText(context, "请登陆后分享作品！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 分享
	 */
	public void onClickShare(final LocalProduct product) {
		final String userid = share.getString("userId", "0");
		// The video and cover URLs follow the same "<userid>/<folder>" layout that UploadTask
		// writes to over FTP. Probing the .mp4 therefore checks that the work was uploaded, which
		// is why failure shows the "upload first" toast.
		final String videoUrl = URLHelper.WORK_IP_SHARE + userid + "/" + product.getProductFolderName() + ".mp4";
		final String imageUrl = URLHelper.WORK_IP_SHARE + userid + "/" + product.getProductFolderName() + ".jpg";
		Log.i("info", imageUrl + "imageUrl");
		String sdPath = FileUtil.getSDPath();
		final String imgpath = sdPath + ".DXMA/" + product.getProductFolderName() + "/vedio/" + product.getProductFolderName() + ".jpg";
		if (userid != null && !"".equals(userid)) {
			try {

				new AsyncTask() {

					public boolean checkURL(String mURL) {
						boolean result = false;
						try {
							URL url = new URL(mURL);
							HttpURLConnection con = (HttpURLConnection) url.openConnection();
							con.setConnectTimeout(3000);
							con.connect();

							int state = con.getResponseCode();
							if (state == 200) {
								result = true;
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(4);
							e.printStackTrace();
						}
						return result;
					}

					@Override
					protected Object doInBackground(Object... params) {
						return checkURL(videoUrl);
					}

					@Override
					protected void onPostExecute(Object result) {
						handler.sendEmptyMessage(1);
						boolean flag = (Boolean) result;
						if (flag) {
							ShareSDK.initSDK(context);
							OnekeyShare oks = new OnekeyShare();
							oks.disableSSOWhenAuthorize();

							oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
							oks.setTitle(context.getString(R.string.share));
							// Links for local works always carry type=1.
							String shareUrl = "http://" + DxConstant.DOMAIN + ":8081/MaServer/video/index.html?type=" + 1 + "&userid=" + userid + "&workid="
									+ product.getProductFolderName();
							oks.setTitleUrl(shareUrl);
							oks.setText("我的定格动画，大家一起围观啦！");
							// Both the local cover path and the remote cover URL are given to
							// OnekeyShare.
							oks.setImagePath(imgpath);
							oks.setImageUrl(imageUrl);
							oks.setUrl(shareUrl);
							oks.setSite(context.getString(R.string.app_name));

							oks.setSiteUrl(shareUrl);
							oks.show(context);
						} else {
							Toast.makeText(context, "请先上传作品后分享！", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			} catch (Exception ex) {
				Toast.makeText(context, "请先上传作品后分享！", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(context, "请登陆后分享！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Takes one LocalProduct. It uploads the cover image, then the video, and registers the work
	 * with the server only when the video upload succeeds.
	 */
	class UploadTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			final LocalProduct product = (LocalProduct) arg0[0];
			try {
				String userid = share.getString("userId", "0");
				String username = share.getString("username", "");
				String path = product.getProductFolderName();
				String sdPath = FileUtil.getSDPath();
				// 先压缩并上传封面图，再上传视频
				StringBuilder sb = new StringBuilder(sdPath);
				// The cover path is passed to compressImageFromFile, and the same path is uploaded
				// next. For SD path S and folder w1 that is "S.DXMA/w1/vedio/w1.jpg", sent to
				// "/<userid>/w1.jpg".
				BitmapUtil.compressImageFromFile(sb.append(".DXMA/").append(path).append("/vedio/" + path).append(".jpg").toString());

				cFtp.upload(sb.toString(), "/" + userid + "/" + path + ".jpg");
				sb = new StringBuilder(sdPath);
				sb.append(".DXMA/").append(path).append("/vedio/").append(path).append(".mp4").toString();
				// The builder now holds the local .mp4 path, uploaded to "/<userid>/<folder>.mp4".
				ContinueFtp.UploadStatus status = cFtp.upload(sb.toString(), "/" + userid + "/" + path + ".mp4");
				// Both a resumed transfer and a full new upload count as success.
				if (status == ContinueFtp.UploadStatus.Upload_From_Break_Success || status == ContinueFtp.UploadStatus.Upload_New_File_Success) {
					try {
						JSONObject jb = new JSONObject();
						jb.put("userid", userid);
						jb.put("workid", product.getProductFolderName());
						jb.put("username", username);
						jb.put("worksname", product.getTitle());
						jb.put("createdate", product.getData());
						// A new work starts with zero recommend and share counts, and both workid
						// and filename are the folder name. The reply reaches the caller's handler
						// under code 3.
						jb.put("commendcount", 0);
						jb.put("sharecount", 0);
						jb.put("filename", product.getProductFolderName());
						RequestHttp.async_post_entity(handler, aq, jb.toString(), URLHelper.MethodName_addWorks, 3);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The dialog is closed once the request is posted, without waiting for the
					// server's reply.
					mpDialog.dismiss();
				} else {
					mpDialog.dismiss();
					// doInBackground runs off the main thread, so the toast is posted to the main
					// looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(context, "作品已上传！", Toast.LENGTH_SHORT).show();
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Marking the task cancelled means onPostExecute will not run after a failure.
				cancel(true);
			} finally {
				try {
					// Runs after success, failure or exception, so each upload needs the fresh
					// connection that productUpload opens.
					cFtp.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}

	}

}
