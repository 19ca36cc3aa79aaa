/*
 * Feedback form that posts the entered text and a phone number to URLHelper.MethodName_FEEDBACK as
 * a JSON body. A TextWatcher stores the text length in num and updates the remaining-characters
 * label. The send button reads num, checks the phone number with PhoneInvalide, and only then
 * builds and posts the request.
 */
package com.zennelio.motionanimation.activity;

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

import com.zennelio.motionanimation.R;
import com.zennelio.base.util.URLHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class YiJianActivity extends Activity {
	Context context;
	EditText et,etPhone;
	TextView tv1;
	int num;
	TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FinalHttp finalHttp = new FinalHttp();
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
				// Counts characters: "你好" gives 2, showing 198 left.
				num=s.length();
				tv1.setText("还可以输入"+(200-num)+"个字");
				Log.i("edit", (200-num) + "个字");
				
			}
		});
		tv = (TextView) findViewById(R.id.textView4);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs at least 10 characters.
				if (num <10) {
					Toast.makeText(context, "您输入的字符过少，请至少输入10个字符", 1000).show();
				}else {
					// Sending only proceeds when the phone text matches the pattern in
					// PhoneInvalide.
					if (!PhoneInvalide(etPhone.getText().toString())) {
						Toast.makeText(context, "请输入正确的手机号码", 1000).show();
					}else {
						Log.i("123", "12334444");
						// If building the JSON or the entity throws, se stays null and the post
						// below is still made with it.
						StringEntity se = null;
						JSONObject js = new JSONObject();
						try {
							js.put("content", et.getText().toString());
							js.put("tele", etPhone.getText().toString());
							 se = new StringEntity(js.toString(),"UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Only onSuccess is overridden, so a failed request shows the user
						// nothing.
						finalHttp.post(URLHelper.MethodName_FEEDBACK, se, "application/json",new AjaxCallBack<Object>() {

							@Override
							public void onSuccess(Object t) {
								Toast.makeText(context, "我们已经收到您的反馈，谢谢！", 1000).show();
								super.onSuccess(t);
							}

						});
					}
				}
			}
		});
	}
	/**
	 * Returns true when the whole string matches, e.g. "13812345678" (11 digits starting with 13)
	 * passes and "1381234567" (10 digits) fails.
	 */
	public boolean PhoneInvalide(String phone) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}
}
