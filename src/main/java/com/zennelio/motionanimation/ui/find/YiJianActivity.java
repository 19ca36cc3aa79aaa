/*
 * Collects free-text feedback and a phone number, shows a remaining-character count as the text is
 * typed, and posts both as a JSON body once they pass the checks. A text watcher on the first
 * field keeps num current. The click handler on the send label reads num, checks the phone with
 * PhoneInvalide, then builds a JSON object with keys content and tele. It posts that object
 * through FinalHttp as application/json and shows a toast only on success.
 */
package com.zennelio.motionanimation.ui.find;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennelio.base.util.URLHelper;
import com.zennelio.motionanimation.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class YiJianActivity extends Activity {
	Context context;
	EditText et, etPhone;
	TextView tv, tv1;
	int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is a local, but the click listener captures it, so every send from this
		// screen goes through the same FinalHttp instance.
		FinalHttp finalHttp = new FinalHttp();
		context = this;
		setContentView(R.layout.yijian);
		et = (EditText) findViewById(R.id.editText1);
		etPhone = (EditText) findViewById(R.id.editText2);
		tv1 = (TextView) findViewById(R.id.textView3);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts characters: "ab中" gives 3, so the label reads 197.
				num = s.length();
				tv1.setText("还可以输入" + (200 - num) + "个字");

				Log.i("edit", (200 - num) + "个字");
			}
		});
		tv = (TextView) findViewById(R.id.textView4);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// num is set only by the watcher, so it stays 0 until the first edit; fewer than 10
				// characters are rejected.
				if (num < 10) {
					Toast.makeText(context, "您输入的字符过少，请至少输入10个字符", 1000)
							.show();
				} else if (!PhoneInvalide(etPhone.getText().toString())) {

					Toast.makeText(context, "请输入正确的手机号码", 1000).show();
				} else {
					Log.i("123", "12334444");
					StringEntity se = null;
					JSONObject js = new JSONObject();
					try {
						js.put("content", et.getText().toString());
						js.put("tele", etPhone.getText().toString());
						// The UTF-8 charset makes the Chinese feedback text go out as UTF-8 bytes
						// rather than the entity's default encoding.
						se = new StringEntity(js.toString(), "UTF-8");

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only onSuccess is overridden, so a failed request shows no message to the
					// user.
					finalHttp.post(URLHelper.MethodName_FEEDBACK, se,
							"application/json", new AjaxCallBack<Object>() {
								public void onSuccess(Object t) {
									Toast.makeText(context, "我们已经收到您的反馈，谢谢！",
											1000).show();
									super.onSuccess(t);
								};

							});
				}
			}

		});

	}

	/**
	 * Returns true when str has the pattern's mobile-number shape, despite the method's name. That
	 * shape is a 13, 15 or 18 prefix group followed by exactly eight digits, and matches() tests
	 * the whole string, so spaces or a +86 prefix fail. For example, 13812345678 passes, while
	 * 15412345678 fails because the 15 group excludes a third digit of 4.
	 */
	public boolean PhoneInvalide(String str) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(str);
		return m.matches();
	}

}
