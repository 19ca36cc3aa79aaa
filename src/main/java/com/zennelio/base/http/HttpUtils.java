/*
 * Sends HTTP POST requests and gives back the response body as a string, and turns a string into a
 * JSON object. post sends a map as a UTF-8 form body with 10-second timeouts. postJson sends a
 * JSON string with 3-second timeouts and a new client per call. Both return the body only on
 * status 200 and return null otherwise, catching and printing exceptions rather than throwing
 * them. Callers must therefore check for null, and parseJson also returns null on malformed text.
 */
package com.zennelio.base.http;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	public static String post(Map<String, String> params, String url) {
		String returnJson = null;
		HttpClient httpClient = new DefaultHttpClient();
		// 请求超时
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
				10000);
		// 读取超时
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		// Both pairs of calls write the same connection and read timeout keys on this client's
		// params, so each ends up as 10000 ms.
		HttpParams httpparams = httpClient.getParams();
		// 请求超时
		HttpConnectionParams.setConnectionTimeout(httpparams, 10000);
		// 读取超时
		HttpConnectionParams.setSoTimeout(httpparams, 10000);
		HttpPost httpPost = new HttpPost(url);
		try {
			// Each map entry becomes one form field, in the map's own iteration order.
			List<NameValuePair> vaules = new ArrayList<NameValuePair>();
			for (String key : params.keySet()) {
				vaules.add(new BasicNameValuePair(key, params.get(key)));
			}
			HttpEntity entity = new UrlEncodedFormEntity(vaules, HTTP.UTF_8);
			httpPost.setEntity(entity);
			Log.e("TMG", "0");
			HttpResponse response = httpClient.execute(httpPost);
			Log.e("TMG", "1");
			if (response == null) {
				return returnJson;
			}
			// Any status other than 200 leaves returnJson null, even when the server sent a body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					returnJson = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}catch (Exception e) {
		}

		// Every failure path reaches here with null, including unchecked exceptions swallowed by
		// the last catch.
		return returnJson;
	}

	public static  String postJson(String json, String url){
		String returnJson = null;
		HttpPost post = new HttpPost(url);
		StringEntity se = null;
		try {
			se = new StringEntity(json, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		se.setContentEncoding("UTF-8");
		se.setContentType("application/json");
		post.setEntity(se);
		// These params are built fresh for each call, so the 3000 ms limits apply only to the
		// client created below.
		HttpParams hparams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(hparams, 3000);
		HttpConnectionParams.setSoTimeout(hparams, 3000);
		HttpResponse reponse;
		try {
			// Transport failures return null straight away instead of falling through to the
			// status check.
			reponse = new DefaultHttpClient(hparams).execute(post);
			if (reponse == null) {
				return returnJson;
			}
		} catch (ClientProtocolException e) {
			return returnJson;
		} catch (IOException e) {
			return returnJson;
		}
		if (reponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				returnJson = EntityUtils.toString(reponse.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return returnJson;
	
	}

	/**
	 * Returns null when the text is not a valid JSON object, so callers test for null before
	 * reading fields.
	 */
	public static JSONObject parseJson(String js) {
		JSONObject job = null;
		try {
			job = new JSONObject(js);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return job;
	}
}
