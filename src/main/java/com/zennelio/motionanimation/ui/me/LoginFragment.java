/*
 * Drives a login form and a registration form that share one layout, switching between them on
 * click, and stores the user that results. userLogin posts message 0 to handler, which starts
 * loadLoginInfo; that task posts username and pwd as JSON, dismisses the progress dialog and
 * passes the reply to parseLogin. Registration checks its input with checkRegistInfoValide, then
 * runs loadRegistInfo into parseRegist. When succeed equals 0, both parsers fill the application's
 * shared user, write it through saveUser and send MSG_USERID_FOUND, so the handler calls the
 * host's loginSuccess.
 */
package com.zennelio.motionanimation.ui.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.HomeActivity;
import com.zennelio.base.http.HttpUtils;
import com.zennelio.base.util.URLHelper;
import com.zennelio.base.widget.CustomProgressDialog;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {
	/**
	 * userLogin and userRegist write mAccount and mUserPassword on the UI thread, and the tasks'
	 * doInBackground methods read them. parseRegist reads mAccount again after the reply arrives.
	 */
	String mAccount, mUserPassword, mConfimPassword;
	private HomeActivity activity;
	private boolean commentFlag;
	private TextView tvRegist, tvRegistThird;
	private ImageView WeiboLogin, qqLogin, tvLogin, back;
	private Button btnLogin;
	private Button btnRegist;
	private LinearLayout registPage, LoginPage;
	String email;
	private SharedPreferences share;
	private CustomProgressDialog progressDialog;
	int flag = 0;
	int sex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be HomeActivity; any other host throws ClassCastException
		// here.
		activity = (HomeActivity) getActivity();
		// commentFlag comes from the launching intent's "comment" extra, defaults to false, and is
		// passed on to ThirdLoginActivity.
		commentFlag = activity.getIntent().getBooleanExtra("comment", false);
		share = activity.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_one, null);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		tvLogin = (ImageView) v.findViewById(R.id.imageView2);
		back = (ImageView) v.findViewById(R.id.imageView1);
		registPage = (LinearLayout) v.findViewById(R.id.regist_page_layout);
		LoginPage = (LinearLayout) v.findViewById(R.id.login_page_layout);
		// Both pages use the same child ids, such as button1 and register_edt_email, so each
		// lookup goes through its page container first to get the right view.
		btnLogin = (Button) v.findViewById(R.id.login_page).findViewById(
				R.id.button1);
		tvRegist = (TextView) v.findViewById(R.id.login_page).findViewById(
				R.id.textView1);
		tvRegist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		tvRegistThird = (TextView) v.findViewById(R.id.login_page).findViewById(
				R.id.textView2);
		tvRegistThird.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		btnRegist = (Button) v.findViewById(R.id.regist_page).findViewById(
				R.id.button1);

		// This fragment is registered for several views, but its onClick acts only on the
		// imageView1 and textView1 ids.
		tvLogin.setOnClickListener(this);
		tvRegist.setOnClickListener(this);
		registPage.setOnClickListener(this);
		LoginPage.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		back.setOnClickListener(this);
		
		// This replaces the listener set just above, so the login button calls userLogin rather
		// than the fragment's onClick.
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userLogin();
			}
		});

		btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userRegist();
			}
		});

		tvRegistThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ThirdLoginActivity.class);
				intent.putExtra("comment", commentFlag);
				startActivity(intent);
				// The host activity is finished after the third-party login screen starts, so Back
				// does not return here.
				getActivity().finish();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// start the login request
			case 0:
				// The task's single argument becomes url[0] in doInBackground.
				new loadLoginInfo().execute(URLHelper.MethodName_LOGIN);
				break;
			case MSG_USERID_FOUND:
				activity.loginSuccess();
				break;
			}
		}
	};

	/**
	 * The order of declaration does not matter here: a static final int is a compile-time
	 * constant, which lets the handler above use it as a case label.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private void userLogin() {
		mAccount = ((EditText) LoginPage.findViewById(R.id.register_edt_email))
				.getText().toString();
		mUserPassword = ((EditText) LoginPage
				.findViewById(R.id.register_edt_pswd)).getText().toString();
		// Both fields empty gets its own message before the single-field checks. Whitespace-only
		// input counts as non-empty.
		if (mAccount.equals("") && mUserPassword.equals("")) {
			Toast.makeText(getActivity(), "账号和密码不能为空！", 3000).show();
		} else if (mAccount.equals("")) {
			Toast.makeText(getActivity(), "账号不能为空！", 3000).show();
		} else if (mUserPassword.equals("")) {
			Toast.makeText(getActivity(), "密码不能为空", 3000).show();
		} else {
			// The dialog is kept in progressDialog so that loadLoginInfo.onPostExecute can dismiss
			// it and clear the field.
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在登录，请稍后……");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	private void userRegist() {
		mAccount = ((EditText) activity.findViewById(R.id.regist_page)
				.findViewById(R.id.register_edt_email)).getText().toString();
		mUserPassword = ((EditText) activity.findViewById(R.id.regist_page)
				.findViewById(R.id.register_edt_pswd)).getText().toString();
		mConfimPassword = ((EditText) activity.findViewById(R.id.regist_page)
				.findViewById(R.id.register_edt_confirm)).getText().toString();
		// The dialog is shown before validation and is dismissed and cleared at once if validation
		// fails, so only the validation toast remains.
		progressDialog = CustomProgressDialog.createDialog(getActivity());
		progressDialog.setMessage("正在注册，请稍后……");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		if (checkRegistInfoValide(mAccount, mUserPassword, mConfimPassword)) {
			new loadRegistInfo().execute(URLHelper.MethodName_REG);
		} else {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void parseRegist(String result) {
		JSONObject jb = HttpUtils.parseJson(result);
		// state starts at -1, so a missing or non-integer "succeed" key leads to the else branch.
		int state = -1;
		try {
			state = jb.getInt("succeed");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (state == 0) {
			Log.i("ff", jb.toString());
			AppInstance app = (AppInstance) getActivity().getApplication();
			app.user.setUsername(mAccount);
			app.user.setNickName("");
			// The image path is built from the returned userid, so userid "42" gives "42.jpg". The
			// other fields get the same defaults that loadRegistInfo sent.
			app.user.setImgePath(jb.optString("userid") + ".jpg");
			app.user.setSex(0);
			app.user.setAge(0);
			app.user.setUserId(jb.optString("userid"));
			app.user.setIntroduce("");
			saveUser(app.user);
			Message msg = new Message();
			msg.what = MSG_USERID_FOUND;
			handler.sendMessage(msg);
		} else {
			// Any non-zero state, including a "succeed" key that could not be read, is reported as
			// an existing user.
			Toast.makeText(activity, "该用户已经存在,请使用其他邮箱注册!", 2000).show();
		}
	}

	private void parseLogin(String result) {
		JSONObject jb = HttpUtils.parseJson(result);
		int state = -1;
		try {
			state = jb.getInt("succeed");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (state == 0) {
			Log.i("ff", jb.toString());
			AppInstance app = (AppInstance) getActivity().getApplication();
			// optString and optInt return "" or 0 for missing keys instead of throwing, so a
			// sparse reply still logs in with blank fields.
			app.user.setUsername(jb.optString("username"));
			app.user.setNickName(jb.optString("nickname"));
			app.user.setImgePath(jb.optString("imgpath"));
			app.user.setSex(jb.optInt("sex"));
			app.user.setAge(jb.optInt("age"));
			// The login reply carries the user id under "id", while the registration reply uses
			// "userid".
			app.user.setUserId(jb.optString("id"));
			app.user.setIntroduce(jb.optString("introduce"));
			saveUser(app.user);
			Message msg = new Message();
			msg.what = MSG_USERID_FOUND;
			handler.sendMessage(msg);
		} else {
			Toast.makeText(getActivity(), "登陆失败", 3000).show();
		}
	}

	class loadLoginInfo extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			JSONObject jb = new JSONObject();
			try {
				jb.put("username", mAccount);
				jb.put("pwd", mUserPassword);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The raw reply string is returned; onPostExecute treats null as a network failure.
			return HttpUtils.postJson(jb.toString(), url[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before parsing, whether or not the login succeeds.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null) {
				parseLogin(result);
			} else {
				Toast.makeText(getActivity(), "您的网络较慢 请稍后尝试加载!", 2000)
						.show();
			}
		}
	}

	class loadRegistInfo extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			JSONObject jb = new JSONObject();
			try {
				jb.put("username", mAccount);
				jb.put("pwd", mUserPassword);
				// Registration always sends an empty nickname and an age and sex of 0; parseRegist
				// sets the same values locally on success.
				jb.put("nickname", "");
				jb.put("age", 0);
				jb.put("sex", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils.postJson(jb.toString(), url[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result != null) {
				parseRegist(result);
			} else {
				Toast.makeText(getActivity(), "您的网络较慢 请稍后尝试加载!", 2000)
						.show();
			}
			// String.valueOf logs "null" instead of throwing when no reply came back.
			Log.e("TMG", String.valueOf(result));
		}
	}

	public void saveUser(User user) {
		// Each put uses its own editor and commit, so the keys are written synchronously one after
		// another, starting with the login flag.
		share.edit().putBoolean("login", true).commit();
		share.edit().putString("introduce", user.getIntroduce()).commit();
		share.edit().putString("username", user.getUsername()).commit();
		share.edit().putString("nickname", user.getNickName()).commit();
		share.edit().putString("imagepath", user.getImgePath()).commit();
		share.edit().putInt("sex", user.getSex()).commit();
		share.edit().putInt("age", user.getAge()).commit();
		share.edit().putString("userId", user.getUserId()).commit();
	}


	public boolean checkRegistInfoValide(String... strings) {
		boolean check = false;
		if (strings[0].equals("")) {
			Toast.makeText(activity, "请输入邮箱", Toast.LENGTH_SHORT).show();
		} else if (!isEmail(strings[0])) {
			Toast.makeText(activity, "邮箱格式不合法", Toast.LENGTH_SHORT).show();
		} else if (strings[1].equals("")) {
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (strings[2].equals("")) {
			Toast.makeText(activity, "请确认密码", Toast.LENGTH_SHORT).show();
		} else if (!strings[1].equals(strings[2])) {
			Toast.makeText(activity, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			check = true;
		}
		return check;
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\."
				+ "[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))"
				+ "([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * imageView1 returns to the login page and hides the back arrow. textView1 opens the register
	 * page and shows the arrow. In both cases the header image's background changes to match the
	 * page.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			registPage.setVisibility(View.GONE);
			LoginPage.setVisibility(View.VISIBLE);
			tvLogin.setBackgroundResource(R.drawable.login_normal);
			back.setVisibility(View.INVISIBLE);
			break;
		case R.id.textView1:
			registPage.setVisibility(View.VISIBLE);
			LoginPage.setVisibility(View.GONE);
			tvLogin.setBackgroundResource(R.drawable.regist_normal);
			back.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("ppi", "onDestroyView ...");
	}

}
