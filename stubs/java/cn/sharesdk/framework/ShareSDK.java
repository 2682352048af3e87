/*
 * Stand-in for ShareSDK (third-party sign-in and share service, no registry serves it): the
 * entry point. getPlatform gives one Platform per name. No account can sign in here unless a
 * test's own call names one with setSignInUser.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static final Map<String, String> signInUsers = new HashMap<String, String>();
	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static Context getContext() {
		return context;
	}

	/** the platform with this NAME (Wechat.NAME, QQ.NAME, SinaWeibo.NAME); null for others */
	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			if (Wechat.NAME.equals(name))
				p = new Wechat();
			else if (QQ.NAME.equals(name))
				p = new QQ();
			else if (SinaWeibo.NAME.equals(name))
				p = new SinaWeibo();
			if (p != null)
				platforms.put(name, p);
		}
		return p;
	}

	/** test hook: the next sign-ins on this platform complete as userId (null: fail again) */
	public static synchronized void setSignInUser(String platformName, String userId) {
		if (userId == null)
			signInUsers.remove(platformName);
		else
			signInUsers.put(platformName, userId);
	}

	static synchronized String getSignInUser(String platformName) {
		return signInUsers.get(platformName);
	}
}
