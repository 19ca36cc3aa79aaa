/*
 * Stand-in for ShareSDK's Platform (a sign-in service, not rebuilt here).
 * No account is ever stored, and showUser completes on the main thread with the
 * platform's local test identity, whose fields the subclass gives.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	public abstract String getName();

	protected abstract HashMap<String, Object> testUser();

	public PlatformDb getDb() {
		return new PlatformDb(getName() + "_test_user");
	}

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, testUser());
				}
			}
		});
	}
}
