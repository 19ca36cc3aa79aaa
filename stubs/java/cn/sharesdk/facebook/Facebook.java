/*
 * Stand-in for ShareSDK's Facebook platform (sign-in service, not rebuilt here).
 */
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Facebook extends Platform {

	public static final String NAME = "Facebook";

	public Facebook(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Fixed profile, used instead of a real Facebook lookup.
	 */
	@Override
	protected HashMap<String, Object> testUser() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("name", "Facebook tester");
		return res;
	}
}
