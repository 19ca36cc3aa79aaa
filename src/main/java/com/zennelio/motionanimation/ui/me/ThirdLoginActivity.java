/*
 * Signs a user in through a third-party platform, then logs them into the app server and opens the
 * user page. A click calls authorize, ShareSDK fetches the platform profile, and onComplete passes
 * it to login. login asks the server for that platform user ID and registers it if it is unknown.
 * On success it fills the application's user object and the static SharedPreferences and sends
 * MSG_USERID_FOUND to handler, which starts UserActivity. A new QZone user first goes through
 * getUserPic, getNickPic and updateUserPic to upload an avatar, and handlerUpdate then resumes the
 * same navigation.
 */
package com.zennelio.motionanimation.ui.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.androidquery.AQuery;
import com.zennelio.HomeActivity;
import com.zennelio.base.util.Base64Coder;
import com.zennelio.base.util.RequestHttp;
import com.zennelio.base.util.URLHelper;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.User;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginActivity extends Activity implements Handler.Callback,View.OnClickListener, PlatformActionListener {
	/**
	 * Bound to this activity and passed to RequestHttp when the avatar is uploaded.
	 */
	AQuery aq;
	/**
	 * Static, and assigned only inside the server success callbacks in login, always before
	 * saveUser runs; saveUser depends on that order.
	 */
	public static SharedPreferences share;
	 //判断是否以评论作为跳转
     private boolean comment;
     Context con;
	
	/**
	 * These codes go both to this activity's own handleMessage (via UIHandler) and to handler;
	 * MSG_AUTH_CANCEL (3) is also the reply code handed to RequestHttp, which handlerUpdate
	 * matches.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	int flag=0;
	 /**
	  * Written while building QZone or Weibo registration parameters and read back in the
	  * registration success callback, so it must be set before the post goes out.
	  */
	 int sex = 0;
	 /**
	  * Base64 JPEG of the avatar, written by getNickPic on the background thread and read by
	  * updateUserPic right after.
	  */
	 String userImageData = null;
	
	/**
	 * Receives the avatar-update reply under what 3 (the MSG_AUTH_CANCEL passed in updateUserPic)
	 * and turns it into navigation; the server result itself is not inspected.
	 */
	Handler handlerUpdate = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			case 3:
				handler.sendEmptyMessage(MSG_USERID_FOUND);
				break;
				}
			}
		};
	
	/**
	 * Drives the outcome of login: what 0 shows the failure toast, and MSG_USERID_FOUND opens
	 * UserActivity with the comment flag and closes this screen.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				Toast.makeText(ThirdLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				break;
			case MSG_USERID_FOUND:{
				Intent intent=new Intent(con,UserActivity.class);
				intent.putExtra("comment", comment);
				startActivity(intent);
				finish();
			}
			default:
				break;
			}
			return false;
		}
	});


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must run before any Platform object is created in onClick; onDestroy pairs it with
		 // stopSDK.
		 ShareSDK.initSDK(this);
		 aq = new AQuery(this);
		 
		 setContentView(R.layout.third_party_login_page);
		 findViewById(R.id.tvWeibo).setOnClickListener(this);
		 findViewById(R.id.authback_img).setOnClickListener(this);
		 findViewById(R.id.authback_text).setOnClickListener(this);
		 findViewById(R.id.tvQq).setOnClickListener(this);	
		 comment=this.getIntent().getBooleanExtra("comment", false);
		 con=this;
	}
	
	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// This view lives in the dialog from popupOthers, whose tag holds that dialog, so the
		// dialog is dismissed before authorizing.
		case R.id.tvFacebook: {
			Dialog dlg = (Dialog) v.getTag();
			dlg.dismiss();
			authorize(new Facebook(this));
		}break;
		case R.id.tvWeibo: {
						authorize(new SinaWeibo(this));
		}break;
	
		case R.id.tvQq: {
			
			authorize(new QZone(this));
	                
		}break;
		// Both back controls return to HomeActivity at index 0, keeping the comment flag.
		case R.id.authback_img:
        case R.id.authback_text:{
			Intent intent=new Intent(this, HomeActivity.class);
			intent.putExtra("index", 0);
			intent.putExtra("comment", comment);
			startActivity(intent);
			finish();
        }break;
		default:
			break;
		}
	}
	
	
	/**
	 * A null platform opens the other-platforms dialog instead. For an already valid platform, the
	 * account is removed and then the stored user ID is read; a non-empty ID logs in directly with
	 * no profile map. Otherwise the activity becomes the listener and showUser starts SSO
	 * authorization, whose result arrives in onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			popupOthers();
			return;
		}
		
		
		ShareSDK.removeCookieOnAuthorize(true);
		
		//判断指定平台是否已经完成授权
		if(plat.isValid()) {
				plat.removeAccount();
                //取出授权后可以获得的用户资料中的ID
				String userId = plat.getDb().getUserId();
				if (!TextUtils.isEmpty(userId)) {
					// Because userInfo is null here, both registration branches in login are
					// guarded off, so this path only completes for a user the server already
					// knows.
					UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
					//获得授权平台的资料后,完成sso登陆
					login(plat.getName(), userId,null);
					return;
				}
		}
		
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		// Fetches the user profile; for ACTION_USER_INFOR the resulting map becomes login's
		// userInfo.
		plat.showUser(null); 
	}
	
	/**
	 * Each button gets the dialog as its tag so onClick can dismiss it; only tvFacebook has a case
	 * in onClick.
	 */
	private void popupOthers() {
		Dialog dlg = new Dialog(this);
		View dlgView = View.inflate(this, R.layout.other_plat_dialog, null);
		View tvFacebook = dlgView.findViewById(R.id.tvFacebook);
		tvFacebook.setTag(dlg);
		tvFacebook.setOnClickListener(this);
		View tvTwitter = dlgView.findViewById(R.id.tvTwitter);
		tvTwitter.setTag(dlg);
		tvTwitter.setOnClickListener(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(dlgView);
		dlg.show();
	}

	/**
	 * Only the user-info action leads to login. res supplies the profile keys login reads, such as
	 * nickname, gender and figureurl_qq_2 for QZone, or name, gender and avatar_large for Weibo.
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Log.i("info", "aa");
	    	
	    	login(platform.getName(), platform.getDb().getUserId(), res);
	  	}

	  	Log.i("info", res.toString() + "");
		System.out.println(res);
	}



	/**
	 * Only the user-info action produces a toast, but the stack trace is printed for every action.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
         
		}
		t.printStackTrace();
	}


	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Each value is committed in its own edit. On the existing-user path this runs twice, and the
	 * second call also stores the image path.
	 */
	public void saveUser(User user) {
		share.edit().putBoolean("login", true).commit();
		share.edit().putString("introduce",user.getIntroduce()).commit();
		share.edit().putString("username", user.getUsername()).commit();
		share.edit().putString("nickname", user.getNickName()).commit();
		share.edit().putString("imagepath", user.getImgePath()).commit();
		share.edit().putInt("sex", user.getSex()).commit();
		share.edit().putInt("age", user.getAge()).commit();
		
		share.edit().putString("userId", user.getUserId()).commit();
	}
	
	/**
	 * Posts {"username": userId} to the lookup method. If building the entity fails, se stays null
	 * and is still posted.
	 */
	private void login(String plat, String userId, HashMap<String, Object>userInfo) {
				
		final FinalHttp finalHttp = new FinalHttp();
		final JSONObject jb = new JSONObject();
		StringEntity se = null;
		try {
			jb.put("username", userId);
			se = new StringEntity(jb.toString(), "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		finalHttp.post(URLHelper.MethodName_GetUserByName, se, "application/json",new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
						handler.sendEmptyMessage(0);
					}


					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.i("info", "from server  find if exit -------------"+t.toString());
					
						Log.i("info","zone123");
						try {
							JSONObject json=new JSONObject(t.toString());
							
							// A succeed value of 0 is treated as an existing account; any other
							// value leads to registration for QZone or Weibo.
							int state=json.getInt("succeed");
							
							Log.i("info","zone123"+state);
							 
							    
							if(state == 0){	
								//user exists
								share = getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
								
								AppInstance app=(AppInstance)getApplication();
								app.user.setUsername(userId);
								app.user.setNickName(json.optString("nickname"));
								app.user.setSex(json.optInt("sex"));
								app.user.setAge(json.optInt("age"));
								app.user.setUserId(json.optString("id"));
								app.user.setIntroduce("");	
								saveUser(app.user);
								 // getInt throws if id is missing or not numeric, and the outer
								 // catch then stops the flow before navigation.
								 int id = json.getInt("id");
								// The server's imgpath wins unless it is empty; then the platform
								// avatar URL from userInfo is used. For other platform names, no
								// image path is set.
								if(QZone.NAME.equals(plat)){
									if(json.getString("imgpath").equals("")){
										app.user.setImgePath((String)userInfo.get("figureurl_qq_2"));
									}else {
										app.user.setImgePath(json.getString("imgpath"));
									}
								}else if(SinaWeibo.NAME.equals(plat)){
									if(json.getString("imgpath").equals("")){
										app.user.setImgePath((String)userInfo.get("avatar_large"));
									}else {
										app.user.setImgePath(json.getString("imgpath"));
									}
								}
								    share.edit().putInt("sex", json.getInt("sex")).commit();
									share.edit().putInt("age", json.getInt("age")).commit();
									
									// Saves again so the image path chosen above reaches the
									// preferences, then navigates.
									saveUser(app.user);
									handler.sendEmptyMessage(MSG_USERID_FOUND);
							}else{//user does not exist
									// A new QZone user is registered with a random UUID password
									// and age 0. sex becomes 1 only when the gender value equals
									// the literal "男", otherwise 0.
									if(QZone.NAME.equals(plat)){
											if(userInfo!=null){
											
											JSONObject params = new JSONObject();
											try {
												params.put("username", userId);
												params.put("pwd", UUID.randomUUID().toString());
												params.put("nickname", userInfo.get("nickname"));
												sex = userInfo.get("gender").equals("男") ? 1 : 0;
												params.put("sex", sex);
												params.put("age", 0);
												
											} catch (Exception e) {
												e.printStackTrace();
											}
											StringEntity entity = null;
									  try {
										  entity = new StringEntity(params.toString(),
													"UTF-8");
										
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// On a succeed of 0, the profile is saved, and instead of
									// navigating here, getUserPic downloads the avatar with {url,
									// userid}; navigation follows from getNickPic or
									// handlerUpdate. Any other result, or a network failure, shows
									// the failure toast.
									finalHttp.post(URLHelper.MethodName_REG, entity,
											"application/json",
											new AjaxCallBack<Object>() {
												@Override
												public void onFailure(Throwable t, String strMsg) {
													handler.sendEmptyMessage(0);
												}


												@Override
												public void onSuccess(Object t) {
													// 异步
													super.onSuccess(t);
													try {
														JSONObject json=new JSONObject(t.toString());
														int state=json.getInt("succeed");
														if(state == 0){
															share = getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
															int id=json.getInt("userid");
															
															AppInstance app=(AppInstance)getApplication();
															app.user.setUsername(userId);
															app.user.setNickName((String)userInfo.get("nickname"));
															app.user.setImgePath((String)userInfo.get("figureurl_qq_2"));
															app.user.setSex(sex);
															app.user.setAge(0);
															app.user.setUserId(json.optString("userid"));
															app.user.setIntroduce("");	
															saveUser(app.user);
															String[]para = new String[]{(String)userInfo.get("figureurl_qq_2"),id+""};
															new getUserPic().execute(para);
														}else{
															
															handler.sendEmptyMessage(0);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
									}
								}else if(SinaWeibo.NAME.equals(plat)){
									if(userInfo!=null){
									JSONObject params = new JSONObject();
									try {
										params.put("username", userId);
										params.put("pwd", UUID.randomUUID().toString());
										params.put("nickname", userInfo.get("name"));
										sex = userInfo.get("gender").equals("m") ? 1 : 0;
										params.put("sex", sex);
										params.put("age", 0);
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									StringEntity entity = null;
							  try {
								  entity = new StringEntity(params.toString(),
											"UTF-8");
								Log.i("info","---------------"+ params.toString());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							finalHttp.post(URLHelper.MethodName_REG, entity,
									"application/json",
									new AjaxCallBack<Object>() {
										@Override
										public void onFailure(Throwable t, String strMsg) {
											handler.sendEmptyMessage(0);
										}


										@Override
										public void onSuccess(Object t) {
											// 异步

											// update sharepreference for user
											// info

											super.onSuccess(t);
											Log.i("info","from server "+t.toString());
											try {
												JSONObject json=new JSONObject(t.toString());
												int state=json.getInt("succeed");
												if(state == 0){
													share = getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
													 
													int id=json.getInt("userid");
													AppInstance app=(AppInstance)getApplication();
													app.user.setUsername(userId);
													app.user.setNickName((String)userInfo.get("name"));
													app.user.setImgePath((String)userInfo.get("avatar_large"));
													
													app.user.setSex(sex);
													app.user.setAge(0);
													app.user.setUserId(json.optString("userid"));
													app.user.setIntroduce("");	
													saveUser(app.user);
													
													handler.sendEmptyMessage(MSG_USERID_FOUND);
												}else{
													
													handler.sendEmptyMessage(0);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
								}
							}
							} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	
	}
	
	/**
	 * Runs on the getUserPic background thread with 1-second connect and read timeouts. It decodes
	 * the image, re-encodes it as JPEG at quality 60 and Base64-encodes it into userImageData. Any
	 * exception, including a timeout, still sends MSG_USERID_FOUND, so login finishes without a
	 * picture.
	 */
	public void getNickPic(String url,int id) {
		
		
		try {
			URL urlURL = new URL(url);
			
			HttpURLConnection connection = (HttpURLConnection) urlURL
					.openConnection();
			
			connection.setConnectTimeout(1000);
			connection.setReadTimeout(1000);
			connection.setRequestMethod("GET");
			connection.connect();
		
			Bitmap remote = BitmapFactory.decodeStream(connection
					.getInputStream());
			Log.i("test","getNickPic  url"+url);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			remote.compress(Bitmap.CompressFormat.JPEG, 60, b);
			byte[]content = b.toByteArray();
			userImageData = new String(Base64Coder
					.encodeLines(content));
			updateUserPic(id);

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_USERID_FOUND);
		}
	}
	
	/**
	 * Posts {"id", "imgdata"} to the alter method. The asynchronous reply comes back to
	 * handlerUpdate under code 3, while an exception thrown by the call itself navigates directly.
	 */
	public void updateUserPic(int id)
	{
	Log.i("test","id"+id);
	JSONObject jb = new JSONObject();
		try {
			jb.put("id", id);
			jb.put("imgdata", userImageData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			RequestHttp.async_post_entity(handlerUpdate,                  //请求服务器 修改用户头像数据协议
					aq, jb.toString(),
					URLHelper.MethodName_ALTER, MSG_AUTH_CANCEL);
		} catch (Exception e) {
			handler.sendEmptyMessage(MSG_USERID_FOUND);
		}
	}
	
	
	
		/**
		 * Reached through UIHandler from authorize, onError and onCancel; it only shows toasts and
		 * never navigates. MSG_LOGIN expects msg.obj as the format argument for the logining
		 * string.
		 */
		@Override
		public boolean handleMessage(Message msg) {
				switch(msg.what){
				
				case MSG_USERID_FOUND:{
					Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
				}break;
				
				case MSG_LOGIN: {
					String text = getString(R.string.logining, msg.obj);
					Toast.makeText(this, text, Toast.LENGTH_SHORT).show();					
				}break;
				case MSG_AUTH_CANCEL: {
					Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();			
				}break;
				case MSG_AUTH_ERROR: {
					Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();	
				}break;
				case MSG_AUTH_COMPLETE: {
					
					Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();	
					Log.i("info", "MSG_AUTH_COMPLETE");
				}break;
				
				}

			return false;
		}
	
		/**
		 * Sets menuChecked to 1 on the application, then opens HomeActivity and finishes.
		 */
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			AppInstance app=(AppInstance)getApplication();
			app.menuChecked=1;
			Intent intent =new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			
		}


		/**
		 * Expects {image URL, numeric user id as text}; the id is parsed with Integer.parseInt,
		 * and the download runs off the main thread.
		 */
		class getUserPic extends AsyncTask<String, Void, Void> {

			@Override
			protected Void doInBackground(String... para) {
			    
						getNickPic(para[0],Integer.parseInt(para[1]));

				return null;
			}

		}



}
