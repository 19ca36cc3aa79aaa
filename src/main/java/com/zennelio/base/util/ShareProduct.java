/*
 * Shares a product through ShareSDK's one-key panel once its uploaded video answers. share routes
 * a UserProductInfo to the network path and casts any other Product to LocalProduct. Each path
 * needs a non-empty user id, builds the remote video URL, and probes it in an AsyncTask for status
 * 200. Back on the main thread it opens the panel with a page link built from user id and folder
 * name, or shows a toast. The local path also sends codes 3 and 5 to the caller's Handler.
 */
package com.zennelio.base.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zennelio.motionanimation.app.AppInstance;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.motionanimation.bean.Product;
import com.zennelio.motionanimation.bean.UserProductInfo;
import com.selrelio.newversion.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareProduct {
	private Handler handler;
	private Activity activity;
	public ShareProduct(Handler handler,Activity activity) {
		this.handler=handler;
		this.activity=activity;
	}
	
	/**
	 * 分享，判断是网络产品还是本地产品
	 */
	public void share(Product product){
		if(product instanceof UserProductInfo){
			shareNetProduct((UserProductInfo)product);
		}else{
			// Every Product that is not a UserProductInfo is cast here, so another subtype throws
			// ClassCastException.
			shareLocalProduct((LocalProduct)product);
		}
	}
	
	
	/**
	 * 分享网络产品
	 */
	public void shareNetProduct(UserProductInfo product){
		final String userid=product.getUserid();
		// substring(0, length()) yields the whole constant, so the URL is the share root followed
		// by the product's remote path.
		final String videoUrl=URLHelper.WORK_IP_SHARE.substring(0,URLHelper.WORK_IP_SHARE.length())+product.getRemotevideopath();
		final String imageUrl=product.getIsrc();
		Log.i("info",imageUrl+"imageUrl");
		 
		String path=FileUtil.getSDPath();
		String imgpath=path+".DXMA/" + product.getFilename() + "/vedio/" + product.getFilename() + ".jpg";
		final int version=product.getVersion();
		final String ProductFolderName=product.getFilename();
		// An empty or null id shows a login toast and starts no probe.
		if(userid == null || "".equals(userid)){
			Toast.makeText(activity, "请登陆后分享作品！", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			new AsyncTask() {
				@Override
				protected Object doInBackground(Object... params) {
					return checkURL(videoUrl);
				}
				// The probe connects with a 3-second timeout; any status but 200, or any
				// exception, leaves value false.
				public boolean checkURL(String url){
						URL Url;
					 boolean value=false;
					try {
						Url = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) Url.openConnection(); 
						conn.setConnectTimeout(3000);
						conn.connect();
						if(conn.getResponseCode() != 200){
							value=false;
						}else{
							value=true;
						}
						conn.disconnect();
						
					} catch (MalformedURLException e) {
						 
						 e.printStackTrace();
					}catch (IOException e){
						e.printStackTrace();
					}
					
					return value;
				}
				@Override
				protected void onPostExecute(Object result) {
					
					// doInBackground always returns checkURL's boolean, boxed, so this cast holds.
					boolean flag=(Boolean)result;
					if(flag){
						ShareSDK.initSDK(activity);
						OnekeyShare oks = new OnekeyShare();
						//关闭sso授权
				    	oks.disableSSOWhenAuthorize(); 
				    	// 分享时Notification的图标和文字
				    	oks.setNotification(R.drawable.ic_launcher, activity.getString(R.string.app_name));
				    	oks.setTitle(activity.getString(com.zennelio.motionanimation.R.string.share));
				    	String shareUrl;
				    	// Version 1 maps to type=1 in the page link and every other version to
				    	// type=0; the same link is used as title, content and site URL.
				    	if(version==1){
				    		shareUrl="http://" + DxConstant.DOMAIN + ":"+ URLHelper.PROT +"/MaServer/video/index.html?type=1&userid="+userid+"&workid="+ ProductFolderName;
				    	}else{
				    		shareUrl="http://" + DxConstant.DOMAIN + ":"+ URLHelper.PROT +"/MaServer/video/index.html?type=0&userid="+userid+"&workid="+ ProductFolderName;
				    	}
				    	oks.setTitleUrl(shareUrl);
				    	// text是分享文本
				    	oks.setText("我的定格动画，大家一起围观啦！");
				    	oks.setImageUrl(imageUrl);
				    	oks.setUrl(shareUrl);
				    	// site是分享此内容的网站名称
				    	oks.setSite(activity.getString(R.string.app_name));
				    	// siteUrl是分享此内容的网站地址
				    	oks.setSiteUrl(shareUrl);
				    	
				    	// 启动分享GUI
				    	oks.show(activity);
						
					}else{
						Toast.makeText(activity, "当前网络繁忙，请稍后尝试分享！", Toast.LENGTH_SHORT).show();
					}
					
					
				}
			}.execute();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 分享本地产品
	 */
	public void shareLocalProduct(LocalProduct product){
		onClickShare(product);
	}
	
	/**
	 * 点击分享
	 */
	public void onClickShare(final LocalProduct product) {
		// Here the user id comes from the application's logged-in user, not from the product, and
		// both the video and cover URLs are built from it and the folder name.
		final String userid  = ((AppInstance)activity.getApplication()).user.getUserId();
		final String videoUrl = URLHelper.WORK_IP_SHARE +userid+"/" + product.getProductFolderName() + ".mp4";
		final String imageUrl = URLHelper.WORK_IP_SHARE +userid+"/" + product.getProductFolderName() + ".jpg";
		Log.i("info",imageUrl+"imageUrl");
		String path=FileUtil.getSDPath();
		final String imgpath=path+".DXMA/" + product.getProductFolderName() + "/vedio/" + product.getProductFolderName() + ".jpg";
		if(userid == null || "".equals(userid)){
			Toast.makeText(activity, "请登陆后分享！", Toast.LENGTH_SHORT).show();
			return;
		}
	
		try {
		new AsyncTask() {
					@Override
					protected Object doInBackground(Object... params) {
						return checkURL(videoUrl);
					}
					public boolean checkURL(String url){
							URL Url;
						 boolean value=false;
						try {
							Url = new URL(url);
							HttpURLConnection conn = (HttpURLConnection) Url.openConnection(); 
							conn.setConnectTimeout(3000);
							conn.connect();
							if(conn.getResponseCode() != 200){
								value=false;
							}else{
								value=true;
							}
							
						} catch (MalformedURLException e) {
							 
							 e.printStackTrace();
						}catch (IOException e){
							// On an I/O failure 3 and 5 are sent from the background thread;
							// onPostExecute then sends 3 again and, since value is false, shows
							// the upload toast.
							handler.sendEmptyMessage(3);
							handler.sendEmptyMessage(5);
							e.printStackTrace();
						}
						
						return value;
					}
					@Override
					protected void onPostExecute(Object result) {
						// 3 is sent before the result is examined, so the caller receives it
						// whether or not the video was found.
						handler.sendEmptyMessage(3);
						boolean flag=(Boolean)result;
						if(flag){
							ShareSDK.initSDK(activity);
							OnekeyShare oks = new OnekeyShare();
							//关闭sso授权
					    	oks.disableSSOWhenAuthorize(); 
					    	// 分享时Notification的图标和文字
					    	oks.setNotification(R.drawable.ic_launcher, activity.getString(R.string.app_name));
					    	oks.setTitle(activity.getString(com.zennelio.motionanimation.R.string.share));
					    	// Local products always share with type=1, and the port in this link
					    	// is written out here rather than read from URLHelper.PROT.
					    	String shareUrl="http://" + DxConstant.DOMAIN + ":8081/MaServer/video/index.html?type=1&userid="+userid+"&workid="+ product.getProductFolderName();
					    	oks.setTitleUrl(shareUrl);
					    	// text是分享文本
					    	oks.setText("我的定格动画，大家一起围观啦！");
					    	// imagePath是本地的图片路径
					    	oks.setImagePath(imgpath);
					    	oks.setImageUrl(imageUrl);
					    	oks.setUrl(shareUrl);
					    	// site是分享此内容的网站名称
					    	oks.setSite(activity.getString(R.string.app_name));
					    	// siteUrl是分享此内容的网站地址
					    	oks.setSiteUrl(shareUrl);
					    	// 启动分享GUI
					    	oks.show(activity);
						}else{
							// A failed probe is taken to mean the work is not uploaded yet, hence
							// the upload prompt.
							Toast.makeText(activity, "请先上传作品后分享！", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
		} catch (Exception e) {
			Toast.makeText(activity, "请先上传作品后分享！", Toast.LENGTH_SHORT).show();
		}
	}

}
