/*
 * Finishes a third-party login from the server's answer to whether the account's user name exists.
 * If it does, the server's profile is written to SHARE_LOGIN_TAG preferences and the handler gets
 * message 1. Otherwise, QZone and Sina Weibo users are registered by an asynchronous FinalHttp
 * POST. On success the platform profile is stored and 1 is sent; a failure or non-zero result
 * sends 0. The sex field carries gender from the request built here into the registration
 * callback.
 */
package com.zennelio.motionanimation.util;

import com.zennelio.base.util.URLHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录帮助类
 */
public class ThirdPartLoginHelper {
	private Context context;
	private int sex=0;
	private Handler handler;
	private SharedPreferences share;
	/**
	 * The handler is told the outcome only through empty messages: 1 for logged in, 0 for a failed
	 * registration.
	 */
	public ThirdPartLoginHelper(Context context,Handler handler) {
		this.context = context;
		this.handler=handler;
	}

	/**
	 * 回调函数
	 * @param flag 服务器返回的用户查询结果
	 * @param userName 用户名
	 * @param userInfo 信息结构体
	 * @param plat 第三方平台名
	 */
	public void CallBackLoginSucceed(String flag,final String userName,
			final HashMap<String, Object> userInfo,String plat) {
		FinalHttp finalHttp = new FinalHttp();
		Log.i("info", "from server  find if exit -------------" + flag.toString());
		Log.i("info", "zone123");
		try {//传来的是匹配的用户名是否存在
			// flag must be JSON with an int succeed. Malformed text or a missing key throws, is
			// caught at the end, and sends no message.
			JSONObject json = new JSONObject(flag.toString());
			int error=json.getInt("succeed");
			Log.i("info", "zone123"+error);
			if (error == 0) {//如果存在，就登录
				share = context
						.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
				int id = json.getInt("id");
				// Each value goes through its own editor and synchronous commit.
				share.edit().putBoolean("login", true).commit();
				share.edit().putString("introduce", json.getString("introduce")).commit();
				share.edit().putString("username", userName).commit();
				share.edit().putString("nickname", json.getString("nickname")).commit();
				Log.i("info", (String) userInfo.get("nickname")+"nickname+++++++++++++"+"nickname"+json.toString());
				
				// The server's imgpath wins; when it is empty, the platform avatar is used (QZone
				// figureurl_qq_2, Sina avatar_large). Other platforms leave imagepath as it was.
				if("QZone".equals(plat)){
					if(json.getString("imgpath").equals("")){
					share.edit().putString("imagepath", (String)userInfo.get("figureurl_qq_2")).commit();
				}else{
					share.edit().putString("imagepath", json.getString("imgpath")).commit();
				}
				}else if(SinaWeibo.NAME.equals(plat)){
					if(json.getString("imgpath").equals("")){
					share.edit().putString("imagepath", (String)userInfo.get("avatar_large")).commit();
				}else{
					share.edit().putString("imagepath", json.getString("imgpath")).commit();
				}
				}
				share.edit().putInt("sex", json.getInt("sex")).commit();
				share.edit().putInt("age", json.getInt("age")).commit();
				// Stored as a string, e.g. 42 becomes "42", which is how SharedUtil reads it.
				share.edit().putString("userId", id+"").commit();
				handler.sendEmptyMessage(1);
			} else {//否则，注册
				Log.i("info", "zone12312");
				// Registration runs only for QZone or SinaWeibo with non-null userInfo; any other
				// case sends no message.
				if("QZone".equals(plat)){
					if (userInfo != null) {
						Log.i("info", "zone");
						JSONObject json2 = new JSONObject();
						try {

							json2.put("username", userName);
							// A random UUID serves as the password, so the account is reached only
							// through this third-party flow.
							json2.put("pwd", UUID.randomUUID().toString());
							json2.put("nickname", userInfo.get("nickname"));
							// A gender of "男" maps to 1, anything else to 0. A missing gender
							// makes equals throw, so the catch leaves sex, age and the rest of the
							// fields out of the request.
							sex=userInfo.get("gender").equals("男")?1:0;
							json2.put("sex", sex);
							json2.put("age", 0);
		
						} catch (Exception e) {
							e.printStackTrace();
						}
						StringEntity entity = null;
						try {
							entity = new StringEntity(json2.toString(), "UTF-8");
							Log.i("info", "---------------"+json2.toString());
		
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
		
						// The request returns at once; the outcome arrives in the callbacks, and
						// any network failure sends 0.
						finalHttp.post(URLHelper.MethodName_REG, entity,
								"application/json", new AjaxCallBack<Object>() {
									@Override
									public void onFailure(Throwable t, String strMsg) {
										handler.sendEmptyMessage(0);
									}

		
									@Override
									public void onSuccess(Object t) {
										try {
											Log.i("info", ""+t.toString()+"注册");
											JSONObject json = new JSONObject(t.toString());
											// The registration reply names the new id userid, not
											// the id key of the lookup reply.
											int error=json.getInt("succeed");
											if (error == 0) {
												share = context.getSharedPreferences("SHARE_LOGIN_TAG",
														Context.MODE_PRIVATE);
												int id = json.getInt("userid");
		
												share.edit().putBoolean("login", true).commit();
												// A new account starts with an empty introduction
												// and age 0; nickname and image come from the
												// platform data.
												share.edit().putString("introduce", "").commit();
												share.edit().putString("username", userName).commit();
												share.edit().putString("nickname", (String) userInfo.get("nickname")).commit();
												share.edit().putString("imagepath", (String)userInfo.get("figureurl_qq_2")).commit();
												share.edit().putInt("sex", sex).commit();
												share.edit().putInt("age",  0).commit();
												share.edit().putString("userId", id+"").commit();
												handler.sendEmptyMessage(1);
											} else {
												handler.sendEmptyMessage(0);
											}
										} catch (JSONException e) {
											// An unparsable reply is only printed, so the handler
											// gets no message.
											e.printStackTrace();
										}
										super.onSuccess(t);
									}
								});
					}
				}else if(SinaWeibo.NAME.equals(plat)){
					Log.i("info", "Sina123");
					if (userInfo != null) {
						Log.i("info", "Sina");
						JSONObject json2 = new JSONObject();
						try {

							json2.put("username", userName);
							json2.put("pwd", UUID.randomUUID().toString());
							json2.put("nickname", userInfo.get("name"));
							// Sina marks male gender as "m", and its nickname is in the name key.
							sex=userInfo.get("gender").equals("m")?1:0;
							json2.put("sex", sex);
							json2.put("age", 0);
		
						} catch (Exception e) {
							e.printStackTrace();
						}
						StringEntity entity = null;
						try {
							entity = new StringEntity(json2.toString(), "UTF-8");
							Log.i("info", "---------------"+json2.toString());
		
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
		
						// Same flow as the QZone branch, but stores Sina's name and avatar_large.
						finalHttp.post(URLHelper.MethodName_REG, entity,
								"application/json", new AjaxCallBack<Object>() {
									@Override
									public void onFailure(Throwable t, String strMsg) {
										handler.sendEmptyMessage(0);
									}

		
									@Override
									public void onSuccess(Object t) {
										try {
											JSONObject json = new JSONObject(t.toString());
											int error=json.getInt("succeed");
											if (error == 0) {
												share = context.getSharedPreferences("SHARE_LOGIN_TAG",
														Context.MODE_PRIVATE);
												int id = json.getInt("userid");
		
												share.edit().putBoolean("login", true).commit();
												share.edit().putString("introduce", "").commit();
												share.edit().putString("username", userName).commit();
												share.edit().putString("nickname", (String) userInfo.get("name")).commit();
												share.edit().putString("imagepath", (String)userInfo.get("avatar_large")).commit();
												share.edit().putInt("sex", sex).commit();
												share.edit().putInt("age",  0).commit();
												share.edit().putString("userId", id+"").commit();
												handler.sendEmptyMessage(1);
											} else {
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

}
