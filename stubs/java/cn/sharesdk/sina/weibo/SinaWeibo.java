/*
 * Stand-in for ShareSDK's Sina Weibo platform (sign-in service, not rebuilt here).
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Fixed profile, used instead of fetching one from Weibo.
	 */
	@Override
	protected HashMap<String, Object> testUser() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("name", "Weibo tester");
		res.put("gender", "m");
		res.put("avatar_large", "http://media.example:8081/sdk/avatar/weibo.jpg");
		return res;
	}

}
