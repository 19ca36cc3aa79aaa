/*
 * Sends a JSON string as a UTF-8 POST body through AQuery. The parsed JSONObject result goes to a
 * Handler as a Message whose what is sign, so one handler can tell several requests apart.
 */
package com.zennelio.motionanimation.util;

import android.os.Handler;
import android.os.Message;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 */
public class RequestHttp {
	public static void async_post_entity(final  Handler handler,AQuery aQuery, String entityJson,String Url, final int sign) throws UnsupportedEncodingException, JSONException{
		StringEntity entity=new StringEntity(entityJson, "UTF-8");
		Map<String, Object> params = new HashMap<String, Object>();

		// With the %entity key, AQuery sends this entity as the whole request body instead of form
		// fields.
		params.put("%entity",entity);
		
		aQuery.ajax(Url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// The callback fires on failure too; AQuery then passes a null object, so
				// receivers must check obj before use.
				Message msg=handler.obtainMessage(sign, object);
				handler.sendMessage(msg);
			}
		});
	
	 
	}
}
