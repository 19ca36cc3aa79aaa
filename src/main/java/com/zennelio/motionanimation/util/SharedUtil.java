/*
 * Rebuilds a User from the login values stored in SHARE_LOGIN_TAG preferences. Only user id,
 * username, nickname and image path are copied, and missing keys become empty strings.
 */
package com.zennelio.motionanimation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennelio.motionanimation.bean.User;

public class SharedUtil {
	private static SharedPreferences share;

	public static User getUser(Context context) {
		share = context.getSharedPreferences("SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		String userName = share.getString("username", "");
		String nickName = share.getString("nickname", "");
		String imagePath = share.getString("imagepath", "");
		share.getInt("sex", 0);
		share.getInt("age", 0);
		String id = share.getString("userId", "");
		share.getString("introduce", "");

		User user = new User();
		user.setUserId(id);
		user.setUsername(userName);
		user.setNickName(nickName);
		user.setImgePath(imagePath);
		return user;
	}
}
