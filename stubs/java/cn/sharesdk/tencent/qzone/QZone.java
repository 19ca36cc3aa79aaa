/*
 * Stand-in for ShareSDK's QZone platform (sign-in service, not rebuilt here).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Fixed profile, used instead of fetching one from QZone.
	 */
	@Override
	protected HashMap<String, Object> testUser() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", "QZone tester");
		res.put("gender", "男");
		res.put("figureurl_qq_2", "http://media.example:8081/sdk/avatar/qzone.jpg");
		return res;
	}
}
