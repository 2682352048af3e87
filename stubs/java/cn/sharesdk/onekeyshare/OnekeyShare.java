/*
 * Stand-in for ShareSDK's OnekeyShare (the share dialog, no registry serves it): it keeps what
 * is to be shared. The share service cannot be reached from here, so show() shares nothing: it
 * says so in a Toast and keeps this share as getLastShown() for a test to read.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

public class OnekeyShare {

	private static OnekeyShare lastShown;

	private final HashMap<String, String> params = new HashMap<String, String>();
	private boolean ssoDisabled;

	public OnekeyShare() {
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	/** what was set, by the setter's name without "set" (title, titleUrl, text, url, site, siteUrl, imageUrl) */
	public String get(String key) {
		return params.get(key);
	}

	public void show(Context context) {
		synchronized (OnekeyShare.class) {
			lastShown = this;
		}
		if (context != null && Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, "分享服务不可用", Toast.LENGTH_SHORT).show();
		}
	}

	public static synchronized OnekeyShare getLastShown() {
		return lastShown;
	}
}
