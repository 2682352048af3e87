/*
 * Stand-in for the app's bundled "com.tools.httputils" download helper (no registry serves it):
 * keeps one DownloadManager per id (the app passes the user id). The Service itself does nothing;
 * getDownloadManager does not start it, so it needs no manifest entry.
 */
package com.tools.httputils.download.download;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {

	private static final Map<Integer, DownloadManager> managers = new HashMap<Integer, DownloadManager>();

	public static synchronized DownloadManager getDownloadManager(android.content.Context context, int id) {
		DownloadManager m = managers.get(id);
		if (m == null) {
			m = new DownloadManager(context, id);
			managers.put(id, m);
		}
		return m;
	}

	/** 停下所有下载并丢掉管理器（任务记录保留，下次取得时为暂停） */
	public static synchronized void destoryInstance() {
		for (DownloadManager m : managers.values()) {
			m.shutdown();
		}
		managers.clear();
	}

	/** 其它 id 的管理器（内存中的或只在保存里的）也移除 url 的任务并删除文件 */
	static void removeTaskForAllUser(SharedPreferences prefs, String url, int exceptId) {
		Map<Integer, DownloadManager> live;
		synchronized (DownloadService.class) {
			live = new HashMap<Integer, DownloadManager>(managers);
		}
		for (DownloadManager m : live.values()) {
			if (m.getId() != exceptId) {
				m.removeTask(url, true);
			}
		}
		if (prefs == null) {
			return;
		}
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			String key = e.getKey();
			if (!key.startsWith(DownloadManager.KEY_PREFIX) || !(e.getValue() instanceof String)) {
				continue;
			}
			int id;
			try {
				id = Integer.parseInt(key.substring(DownloadManager.KEY_PREFIX.length()));
			} catch (NumberFormatException ex) {
				continue;
			}
			if (id == exceptId || live.containsKey(id)) {
				continue;
			}
			try {
				JSONArray arr = new JSONArray((String) e.getValue());
				JSONArray kept = new JSONArray();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					if (url.equals(o.optString("url"))) {
						new File(o.optString("folder") + "/" + o.optString("name")).delete();
					} else {
						kept.put(o);
					}
				}
				prefs.edit().putString(key, kept.toString()).apply();
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
