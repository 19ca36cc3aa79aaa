/*
 * Static network helpers. Two read the active network from ConnectivityManager. getWorks sends a
 * page-numbered JSON POST with 3-second timeouts and returns the body or null. getStringFromUrl
 * does a plain GET and lets its exceptions reach the caller.
 */
package com.zennelio.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Helper 
{
	/**
	 * 
	* @Title: checkConnection
	* @Description: 检测网络
	* @param context
	* @return boolean
	 */
	public static boolean checkConnection(Context context)
	{
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isCon = false;
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, so false is returned without
		// dereferencing it.
		if(networkInfo != null)
		{
			Log.i("info", "networkInfo.isAvailable()" + networkInfo.isAvailable());
			isCon = networkInfo.isAvailable();
		}
		return isCon;
	}
	/**
	 * 
	* @Title: isWifi
	* @Description: 检测是否在wifi网络下
	* @param mContext
	* @return boolean
	 */
	public static boolean isWifi(Context mContext) {  
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        // The && short-circuits, so a missing active network yields false before getTypeName is
        // called.
        return (activeNetInfo != null)&&(activeNetInfo.getTypeName().equals("WIFI"));  
    }  
	public static String getWorks(String url){
		url.equals("cache");
		String content = null;
		// The page is the last path segment: for ".../getWorksByPage/3", page is 3 and the POST
		// goes to ".../getWorksByPage". A non-numeric tail throws NumberFormatException here,
		// outside the try, so it reaches the caller.
		int startIndex = url.lastIndexOf("/") + 1;
		int page = Integer.valueOf(url.substring(startIndex));
		String urltrue = url.substring(0,startIndex - 1);
		HttpPost post=new HttpPost(urltrue);
		 JSONObject obj=new JSONObject();
		 HttpResponse resp;
		try {
			obj.put("page", page);
			Log.i("infowork",obj.toString() + "obj.toString()");
		
		 StringEntity en=new StringEntity(obj.toString());
		 en.setContentEncoding("UTF-8");
		 en.setContentType("application/json");
		 post.setEntity(en);
		 // The same 3000 ms applies to connecting and to reading, so a slow server ends in the
		 // catch below with a null result.
		 int timeout = 3000;
		BasicHttpParams httpParameters = new BasicHttpParams(); 
		HttpConnectionParams.setSoTimeout(httpParameters, timeout); 
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout); 
		HttpClient client=new DefaultHttpClient(httpParameters);
		resp = client.execute(post);
		// Only status 200 fills content; any other status or any exception leaves null, which
		// callers must read as failure.
		if(resp.getStatusLine().getStatusCode()==200)
		{
			content = EntityUtils.toString(resp.getEntity());
		}
		} catch (Exception e) {
			Log.i("test", "加载本地数据..." + "  yichang ...");
			content = null;
		}
		return content;
	}
	public static String getStringFromUrl(String url) throws ClientProtocolException, IOException {
		Log.i("info", "getStringFromUrl");
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(get);
		// The body is decoded as UTF-8 whatever the status code, so an error page is returned like
		// a success.
		return EntityUtils.toString(response.getEntity(),"UTF-8");
	}
	
	
}
