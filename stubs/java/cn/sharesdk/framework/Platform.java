/*
 * Stand-in for ShareSDK (third-party sign-in and share service, no registry serves it): one
 * sign-in platform. The service cannot be reached from here, so showUser/authorize report
 * onError to the listener. Only a user that a test itself set with ShareSDK.setSignInUser
 * completes a sign-in (onComplete, with that user id in getDb()).
 */
package cn.sharesdk.framework;

import java.io.IOException;
import java.util.HashMap;

public abstract class Platform {

	/** action codes passed to the listener (this stand-in's own values) */
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform() {
		db = new PlatformDb();
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	private void signIn(int action) {
		String userId = ShareSDK.getSignInUser(getName());
		if (listener == null) {
			if (userId != null)
				db.putUserId(userId);
			return;
		}
		if (userId == null) {
			listener.onError(this, action, new IOException(getName() + " sign-in service is not reachable here"));
			return;
		}
		db.putUserId(userId);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", userId);
		listener.onComplete(this, action, res);
	}
}
