/*
 * Runs third-party sign-in through ShareSDK for Sina Weibo and QZone, then signs the user in to
 * the app's own server. A click builds a platform object, and authorize either reuses a stored
 * user id or asks the platform for the user's profile, which arrives in onComplete; both routes
 * end in login. login posts the user id to a lookup endpoint; a known user's server record is
 * written to the SHARE_LOGIN_TAG preferences, otherwise a new account is registered from the
 * platform profile and then written there. The handler field toasts the final outcome and closes
 * the screen on success, while handleMessage toasts the authorization steps.
 */
package com.zennelio.motionanimation.activity;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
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

import com.zennelio.motionanimation.R;
import com.zennelio.base.util.URLHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {
	int flag = 0;
	/**
	 * Set from the platform gender before registering and read again in the registration callback,
	 * so the stored sex matches the one sent to the server.
	 */
	int sex = 0;
	/**
	 * Public and static, and reassigned from getSharedPreferences whenever login records a user,
	 * so it is reachable without this activity instance.
	 */
	public static SharedPreferences share;
	/**
	 * Message codes delivered to this activity's handleMessage through UIHandler; they must stay
	 * distinct from each other.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * Receives the final result of login, both after a lookup hit and after registration: 0 toasts
	 * a failure, 1 toasts success and finishes the activity. These codes belong to this handler
	 * only, so 1 here does not clash with MSG_USERID_FOUND.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			default:
				break;
			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before any platform object is created and is stopped again in
		// onDestroy.
		ShareSDK.initSDK(this);
		setContentView(R.layout.third_party_login_page);
		// Only Weibo, QQ and the two back controls are wired here; the Facebook entry is wired by
		// popupOthers.
		findViewById(R.id.tvWeibo).setOnClickListener(this);
		findViewById(R.id.authback_img).setOnClickListener(this);
		findViewById(R.id.authback_text).setOnClickListener(this);
		findViewById(R.id.tvQq).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// This view lives in the popupOthers dialog, which stores that dialog as the view's tag,
		// so the dialog is dismissed before authorizing.
		case R.id.tvFacebook:
			Dialog dlg = (Dialog) v.getTag();
			dlg.dismiss();
			authorize(new Facebook(this));
			break;

		case R.id.tvWeibo:
			authorize(new SinaWeibo(this));
			break;

		case R.id.tvQq:
			authorize(new QZone(this));
			break;
		case R.id.authback_img:
			finish();
			break;
		case R.id.authback_text:
			finish();
			break;
		}
	}

	// 进行授权登录
	private void authorize(Platform plat) {
		// A null platform opens the dialog of further platforms instead of authorizing.
		if (plat == null) {
			popupOthers();
			return;
		}
		// 判断指定平台是否已经完成授权
		ShareSDK.removeCookieOnAuthorize(true);
		// With a valid stored authorization, the account is removed and the user id is then read
		// from the platform's database; a non-empty id skips the profile request and goes straight
		// to login with no profile map.
		if (plat.isValid()) {
			plat.removeAccount();
			String userId = plat.getDb().getUserId();
			Log.i("info", "userId" + userId);
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		// Otherwise this activity becomes the listener and showUser(null) requests the user's own
		// profile; the answer comes back through onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	private void popupOthers() {
		Dialog dlg = new Dialog(this);
		View dlgView = View.inflate(this, R.layout.other_plat_dialog, null);
		View tvFacebook = dlgView.findViewById(R.id.tvFacebook);
		// The dialog is kept as the tag so onClick can dismiss it from the clicked view.
		tvFacebook.setTag(dlg);
		tvFacebook.setOnClickListener(this);
		View tvTwitter = dlgView.findViewById(R.id.tvTwitter);
		tvTwitter.setTag(dlg);
		tvTwitter.setOnClickListener(this);

		// A window feature has to be requested before setContentView, so this order is required.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(dlgView);
		dlg.show();
	}

	// 授权登录成功
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the answer to the profile request leads to login; res is the profile map later read
		// for nickname, gender and avatar.
		if (action == Platform.ACTION_USER_INFOR) {
			Log.i("info", "aa");
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		Log.i("info", "" + res.toString());
		System.out.println(res);

	}

	// 授权登录发生错误
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			// Posted through UIHandler so handleMessage shows the error toast.
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	// 向服务器请求登录
	private void login(final String plat, final String userId,
			final HashMap<String, Object> userInfo) {

		// The user id is posted as username, e.g. {"username":"12345"}, and the succeed field of
		// the JSON reply decides between loading the server record (0) and registering.
		final FinalHttp finalHttp = new FinalHttp();
		JSONObject jb = new JSONObject();
		StringEntity se = null;

		try {
			jb.put("username", userId);
			se = new StringEntity(jb.toString(), "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		finalHttp.post(URLHelper.MethodName_GetUserByName, se,
				"application/json", new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.i("info", "from server  find if exit -------------"
								+ t.toString());
						Log.i("info", "zone123");
						// 判断返回的json数据中是否存在这个用户
						try {
							// The response body is parsed as JSON through its string form.
							JSONObject json = new JSONObject(t.toString());
							int state = json.getInt("succeed");
							Log.i("info", "zone123" + state);
							if (state == 0) { // 存在该用户
								share = getSharedPreferences("SHARE_LOGIN_TAG",
										Context.MODE_PRIVATE);
								int id = json.getInt("id");
								// Each key gets its own editor and synchronous commit, so every
								// value is persisted before the next one is written.
								share.edit().putBoolean("login", true).commit();
								share.edit().putString("introduce", "")
										.commit();
								share.edit().putString("username", userId)
										.commit();
								share.edit()
										.putString("nickname",
												json.getString("nickname"))
										.commit();
								Log.i("info", (String) userInfo.get("nickname")
										+ "nickname+++++++++++++" + "nickname");

								// The server's imgpath wins; when it is the empty string, the
								// avatar from the platform profile is used: figureurl_qq_2 for
								// QZone, avatar_large for Weibo.
								if ("QZone".equals(plat)) {
									if (json.getString("imgpath").equals("")) {
										share.edit()
												.putString(
														"imagepath",
														(String) userInfo
																.get("figureurl_qq_2"))
												.commit();
									} else {
										share.edit()
												.putString(
														"imagepath",
														json.getString("imgpath"))
												.commit();
									}
								} else if (SinaWeibo.NAME.equals(plat)) {
									if (json.getString("imgpath").equals("")) {
										share.edit()
												.putString(
														"imagepath",
														(String) userInfo
																.get("avatar_large"))
												.commit();
									} else {
										share.edit()
												.putString(
														"imagepath",
														json.getString("imgpath"))
												.commit();
									}
								}
								share.edit().putInt("sex", json.getInt("sex"))
										.commit();
								share.edit().putInt("age", json.getInt("age"))
										.commit();
								// The numeric id is stored as text, e.g. id 42 becomes "42".
								share.edit().putString("userId", id + "")
										.commit();
								// Message 1 makes the handler toast success and finish the
								// activity.
								handler.sendEmptyMessage(1);
							} else { // 不存在该用户，那么注册
								// Any nonzero succeed counts as an unknown user; registration then
								// needs a profile map and is attempted only for QZone and Weibo.
								Log.i("info", "zone12312");
								if ("QZone".equals(plat)) {
									Log.i("info", "zone123");
									Log.i("info", "zone");
									if (userInfo != null) {
										Log.i("info", "zone");
										JSONObject params = new JSONObject();
										try {
											params.put("username", userId);
											// A random UUID is sent as the password; it is not
											// kept in the preferences.
											params.put("pwd", UUID.randomUUID().toString());
											params.put("nickname",
													userInfo.get("nickname"));
											// The QZone gender "男" (male) maps to 1, anything else
											// to 0; the value also goes into the sex field for the
											// callback.
											sex = userInfo.get("gender")
													.equals("男") ? 1 : 0;
											params.put("sex", sex);
											params.put("age", 0);
										} catch (Exception e) {
											e.printStackTrace();
										}

										StringEntity entity = null;
										try {
											entity = new StringEntity(params
													.toString(), "UTF-8");
											Log.i("info", "---------------"
													+ params.toString());
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}

										// The registration reply also uses succeed 0 for success,
										// but returns the new id under userid rather than id.
										finalHttp
												.post(URLHelper.MethodName_REG,
														entity, "application/json",
														new AjaxCallBack<Object>() {
															public void onSuccess(
																	Object t) {
																super
																		.onSuccess(t);
																Log
																		.i(
																				"info",
																				"from server "
																						+ t
																								.toString());
																try {
																	JSONObject json = new JSONObject(
																			t
																					.toString());
																	int state = json
																			.getInt("succeed");
																	if (state == 0) {
																		// Mode 0 is MODE_PRIVATE, so this opens the same
																		// preferences file as the lookup branch.
																		share = getSharedPreferences(
																				"SHARE_LOGIN_TAG",
																				0);
																		int id = json
																				.getInt("userid");
																		share
																				.edit()
																				.putBoolean(
																						"login",
																						true)
																				.commit();
																		share
																				.edit()
																				.putString(
																						"introduce",
																						"")
																				.commit();
																		share
																				.edit()
																				.putString(
																						"username",
																						userId)
																				.commit();
																		share
																				.edit()
																				.putString(
																						"nickname",
																						(String) userInfo
																								.get("nickname"))
																				.commit();
																		// A new user has no server avatar yet, so the QZone
																		// profile picture is stored directly.
																		share
																				.edit()
																				.putString(
																						"imagepath",
																						(String) userInfo
																								.get("figureurl_qq_2"))
																				.commit();
																		share
																				.edit()
																				.putInt(
																						"sex",
																						sex)
																				.commit();
																		share
																				.edit()
																				.putInt(
																						"age",
																						0)
																				.commit();
																		share
																				.edit()
																				.putString(
																						"userId",
																						id
																								+ "")
																				.commit();
																		handler
																				.sendEmptyMessage(1);
																	} else {
																		// A failed registration only toasts a failure; the
																		// activity stays open for another attempt.
																		handler
																				.sendEmptyMessage(0);
																	}
																} catch (JSONException e) {
																	e
																			.printStackTrace();
																}
															}
														});
									}
								} else if (SinaWeibo.NAME.equals(plat)) {
									Log.i("info", "Sina123");
									if (userInfo != null) {
										Log.i("info", "Sina");
										JSONObject params = new JSONObject();
										try {
											params.put("username", userId);
											params.put("pwd", UUID.randomUUID().toString());
											// Weibo profiles carry the nickname under name, unlike
											// the nickname key QZone uses.
											params.put("nickname",
													userInfo.get("name"));
											// The Weibo gender "m" maps to 1, anything else to 0.
											sex = userInfo.get("gender")
													.equals("m") ? 1 : 0;
											params.put("sex", sex);
											params.put("age", 0);
										} catch (Exception e) {
											e.printStackTrace();
										}

										StringEntity entity = null;
										try {
											entity = new StringEntity(params
													.toString(), "UTF-8");
											Log.i("info", "---------------"
													+ params.toString());
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}

										finalHttp
												.post(URLHelper.MethodName_REG,
														entity, "application/json",
														new AjaxCallBack<Object>() {
															public void onSuccess(
																	Object t) {
																super
																		.onSuccess(t);
																Log
																		.i(
																				"info",
																				"from server "
																						+ t
																								.toString());
																try {
																	JSONObject json = new JSONObject(
																			t
																					.toString());
																	int state = json
																			.getInt("succeed");
																	if (state == 0) {
																		share = getSharedPreferences(
																				"SHARE_LOGIN_TAG",
																				0);
																		int id = json
																				.getInt("userid");
																		share
																				.edit()
																				.putBoolean(
																						"login",
																						true)
																				.commit();
																		share
																				.edit()
																				.putString(
																						"introduce",
																						"")
																				.commit();
																		share
																				.edit()
																				.putString(
																						"username",
																						userId)
																				.commit();
																		share
																				.edit()
																				.putString(
																						"nickname",
																						(String) userInfo
																								.get("name"))
																				.commit();
																		// avatar_large from the Weibo profile becomes the
																		// stored avatar for the new user.
																		share
																				.edit()
																				.putString(
																						"imagepath",
																						(String) userInfo
																								.get("avatar_large"))
																				.commit();
																		share
																				.edit()
																				.putInt(
																						"sex",
																						sex)
																				.commit();
																		share
																				.edit()
																				.putInt(
																						"age",
																						0)
																				.commit();
																		share
																				.edit()
																				.putString(
																						"userId",
																						id
																								+ "")
																				.commit();
																		handler
																				.sendEmptyMessage(1);
																	} else {
																		handler
																				.sendEmptyMessage(0);
																	}
																} catch (JSONException e) {
																	e
																			.printStackTrace();
																}
															}
														});
									}
								}
							}
						} catch (Exception e) {
							// A reply that fails to parse is only logged; no message is sent, so
							// the user sees no toast.
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Callback for UIHandler messages, which turns each authorization step into a toast; returning
	 * false reports that the message was not consumed.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_LOGIN: {
			// The logining string is formatted with msg.obj as its argument.
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			Log.i("info", "MSG_AUTH_COMPLETE");
		}
			break;
		}
		return false;
	}

}
