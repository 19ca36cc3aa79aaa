/*
 * Stand-in for ShareSDK's entry class (a sign-in and share service, not rebuilt here).
 * The service needs no set-up in the stand-in.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
