/*
 * Stand-in for the app's bundled "com.tools.httputils" HTTP helper (no registry serves it):
 * an okhttp3 CookieJar that keeps cookies per host, and keeps the persistent ones (those with an
 * expiry) in SharedPreferences of the context given to OkHttpUtils.init().
 */
package com.tools.httputils.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.tools.httputils.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieJar {

	private static final String PREFS = "httputils_cookies";

	private final Map<String, List<Cookie>> cookies = new ConcurrentHashMap<String, List<Cookie>>();
	private final SharedPreferences prefs;

	public PersistentCookieStore() {
		Context context = OkHttpUtils.getContext();
		prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs != null) {
			for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
				if (!(e.getValue() instanceof Set)) {
					continue;
				}
				HttpUrl url = HttpUrl.parse("http://" + e.getKey() + "/");
				if (url == null) {
					continue;
				}
				List<Cookie> list = new ArrayList<Cookie>();
				for (Object s : (Set<?>) e.getValue()) {
					Cookie c = Cookie.parse(url, String.valueOf(s));
					if (c != null && c.expiresAt() > System.currentTimeMillis()) {
						list.add(c);
					}
				}
				cookies.put(e.getKey(), list);
			}
		}
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
		List<Cookie> list = cookies.get(url.host());
		if (list == null) {
			list = new ArrayList<Cookie>();
			cookies.put(url.host(), list);
		}
		for (Cookie c : newCookies) {
			Iterator<Cookie> it = list.iterator();
			while (it.hasNext()) {
				Cookie old = it.next();
				if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
					it.remove();
				}
			}
			if (c.expiresAt() > System.currentTimeMillis()) {
				list.add(c);
			}
		}
		persist(url.host(), list);
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> result = new ArrayList<Cookie>();
		long now = System.currentTimeMillis();
		for (List<Cookie> list : cookies.values()) {
			for (Cookie c : list) {
				if (c.expiresAt() > now && c.matches(url)) {
					result.add(c);
				}
			}
		}
		return result;
	}

	public synchronized void removeAll() {
		cookies.clear();
		if (prefs != null) {
			prefs.edit().clear().apply();
		}
	}

	private void persist(String host, List<Cookie> list) {
		if (prefs == null) {
			return;
		}
		Set<String> set = new HashSet<String>();
		for (Cookie c : list) {
			if (c.persistent()) {
				set.add(c.toString());
			}
		}
		prefs.edit().putStringSet(host, set).apply();
	}
}
