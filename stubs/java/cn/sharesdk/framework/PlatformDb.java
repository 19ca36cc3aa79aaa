/*
 * Stand-in for ShareSDK's PlatformDb (sign-in service, not rebuilt here):
 * the account the stand-in platform signs in with.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private final String userId;

	PlatformDb(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
