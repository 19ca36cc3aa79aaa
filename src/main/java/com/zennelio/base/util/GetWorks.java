/*
 * Posts a request for one user's works. The constructor binds an AQuery to the Activity, and
 * getWorksByUserId builds a JSON body holding the user id and page. RequestHttp then delivers the
 * reply to the caller's Handler as a message whose what is 1 and whose obj is the JSONObject.
 */
package com.zennelio.base.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.androidquery.AQuery;
import com.zennelio.motionanimation.bean.User;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWorks {

	Activity activity;
	Handler handler;
	AQuery aq;
	
	/**
	 * 获取指定用户的作品
	 * @param activity
	 * @param handler
	 */
	public GetWorks(Activity activity,Handler handler){
		this.activity = activity;
		this.handler = handler;
		aq = new AQuery(this.activity);
	}
	
	/**
	 * 根据userid获取该用户的作品
	 * @param user
	 * @param page
	 */
	public void getWorksByUserId(User user,int page){
		try {
			// The 1 passed here becomes msg.what in the reply, so the receiving Handler must
			// handle what == 1 for this request.
			RequestHttp.async_post_entity(handler, aq,
					getUserWorksJson(user,page).toString(),
					URLHelper.MethodName_GETWORKSBYUSERID, 1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private JSONObject getUserWorksJson(User user,int page) {
		JSONObject jb = new JSONObject();
		try {
			Log.i("elton",user.getUserId());
			jb.put("userid", user.getUserId());
			jb.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jb;
	}
}
