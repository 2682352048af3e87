/*
 * Stand-in for ShareSDK (third-party sign-in and share service, no registry serves it): the
 * account a Platform holds after a sign-in. It is empty until a sign-in completes.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;

	PlatformDb() {
	}

	public String getUserId() {
		return userId;
	}

	void putUserId(String userId) {
		this.userId = userId;
	}

	boolean isValid() {
		return userId != null;
	}

	void removeAccount() {
		userId = null;
	}
}
