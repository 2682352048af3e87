/*
 * Stand-in for the app's bundled "com.tools.httputils" download helper (no registry serves it),
 * written from the app's calls and handing on to okhttp3: downloads each url to
 * <sdcard>/<root>/<file name of the url> (addTask) or to a folder given (addSingleTask), with
 * pause (keeps the part file and resumes it with a Range request), restart, stop and remove.
 * States: NONE 0, WAITING 1, DOWNLOADING 2, PAUSE 3, FINISH 4, ERROR 5. The tasks of each manager
 * id (the app uses the user id) are kept in SharedPreferences, so a bookrack still lists them after
 * a restart (a task that was running comes back paused). Listener callbacks run on the main thread.
 */
package com.tools.httputils.download.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.download.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {

	public static final int NONE = 0;
	public static final int WAITING = 1;
	public static final int DOWNLOADING = 2;
	public static final int PAUSE = 3;
	public static final int FINISH = 4;
	public static final int ERROR = 5;

	static final String PREFS = "httputils_download";
	static final String KEY_PREFIX = "tasks_";

	private static volatile String root = "download";

	private final int id;
	private final SharedPreferences prefs;
	private final List<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
	private final Map<String, Worker> workers = new HashMap<String, Worker>();
	private final DownloadThreadPool threadPool = new DownloadThreadPool();
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile String sdcard;

	DownloadManager(Context context, int id) {
		this.id = id;
		Context app = context == null ? null : context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		prefs = app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		load();
	}

	/** 下载目录下的子目录名（所有管理器共用） */
	public static void setRoot(String rootDir) {
		root = rootDir;
	}

	/** 下载的上级目录（addTask 用 sdcard/root） */
	public void setSdcard(String sdcard) {
		this.sdcard = sdcard;
	}

	public int getId() {
		return id;
	}

	public DownloadThreadPool getThreadPool() {
		return threadPool;
	}

	/** 所有任务（按加入顺序）；DownloadInfo 对象是活的，状态会继续变化 */
	public synchronized List<DownloadInfo> getAllTask() {
		return new ArrayList<DownloadInfo>(tasks);
	}

	public synchronized DownloadInfo getTaskByUrl(String url) {
		for (DownloadInfo info : tasks) {
			if (TextUtils.equals(info.getUrl(), url)) {
				return info;
			}
		}
		return null;
	}

	/** 加入并开始（已有的任务：换上 listener，未在下载就继续下载） */
	public void addTask(String url, DownloadListener listener) {
		addTask(url, listener, defaultFolder(), true);
	}

	/** 下载到指定目录（不记入持久的任务列表） */
	public void addSingleTask(String url, DownloadListener listener, String targetFolder) {
		addTask(url, listener, targetFolder, false);
	}

	private synchronized void addTask(String url, DownloadListener listener, String folder, boolean persistent) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		DownloadInfo info = getTaskByUrl(url);
		if (info == null) {
			info = new DownloadInfo(url, folder, fileNameOf(url));
			info.persistent = persistent;
			tasks.add(info);
		}
		if (listener != null) {
			info.setListener(listener);
		}
		int state = info.getState();
		if (state == WAITING || state == DOWNLOADING) {
			return;
		}
		if (state == FINISH) {
			if (new File(info.getTargetPath()).exists()) {
				postFinish(info);
				return;
			}
			info.setDownloadLength(0);
			info.setTotalLength(0);
		}
		start(info);
	}

	/** 暂停：保留已下载部分，addTask 时断点续传 */
	public synchronized void pauseTask(String url) {
		DownloadInfo info = getTaskByUrl(url);
		if (info == null) {
			return;
		}
		if (info.getState() == WAITING || info.getState() == DOWNLOADING) {
			synchronized (info) {
				cancelRun(info);
				info.setState(PAUSE);
			}
			save();
			postProgress(info);
		}
	}

	/** 停止正在进行的下载（同暂停） */
	public void stopTask(String url) {
		pauseTask(url);
	}

	/** 删除已下载部分，从头重新下载 */
	public synchronized void restartTask(String url) {
		DownloadInfo info = getTaskByUrl(url);
		if (info == null) {
			return;
		}
		cancelRun(info);
		synchronized (info) {
			new File(info.getTargetPath()).delete();
			info.setDownloadLength(0);
			info.setTotalLength(0);
		}
		start(info);
	}

	/** 移除任务，保留文件 */
	public void removeTask(String url) {
		removeTask(url, false);
	}

	/** 移除任务并删除文件 */
	public void removeSingleTaskandDelete(String url) {
		removeTask(url, true);
	}

	/** 从所有管理器（所有用户）里移除此任务并删除文件 */
	public void removeTaskForAllUser(String url) {
		removeTask(url, true);
		DownloadService.removeTaskForAllUser(prefs, url, id);
	}

	synchronized void removeTask(String url, boolean deleteFile) {
		DownloadInfo info = getTaskByUrl(url);
		if (info == null) {
			return;
		}
		cancelRun(info);
		tasks.remove(info);
		if (deleteFile) {
			synchronized (info) {
				new File(info.getTargetPath()).delete();
			}
		}
		save();
	}

	/** 停下所有下载（任务保留为暂停） */
	synchronized void shutdown() {
		for (DownloadInfo info : tasks) {
			if (info.getState() == WAITING || info.getState() == DOWNLOADING) {
				synchronized (info) {
					cancelRun(info);
					info.setState(PAUSE);
				}
			}
		}
		save();
		threadPool.shutdown();
	}

	private String defaultFolder() {
		String base = sdcard;
		if (TextUtils.isEmpty(base)) {
			base = Environment.getExternalStorageDirectory().getPath();
		}
		return TextUtils.isEmpty(root) ? base : base + "/" + root;
	}

	private static String fileNameOf(String url) {
		HttpUrl u = HttpUrl.parse(url);
		if (u != null) {
			List<String> segs = u.pathSegments();
			for (int i = segs.size() - 1; i >= 0; i--) {
				if (!TextUtils.isEmpty(segs.get(i))) {
					return segs.get(i);
				}
			}
		}
		return "download_" + Math.abs(url.hashCode());
	}

	private void start(DownloadInfo info) {
		info.setState(WAITING);
		Worker w = new Worker(info);
		workers.put(info.getUrl(), w);
		save();
		postProgress(info);
		threadPool.execute(w);
	}

	private void cancelRun(DownloadInfo info) {
		info.runToken = null;
		Worker w = workers.remove(info.getUrl());
		if (w != null) {
			Call call = w.call;
			if (call != null) {
				call.cancel();
			}
		}
	}

	// ---- 回调（主线程） ----

	private void postProgress(final DownloadInfo info) {
		main.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener l = info.getListener();
				if (l != null) {
					l.onProgress(info);
				}
			}
		});
	}

	private void postFinish(final DownloadInfo info) {
		main.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener l = info.getListener();
				if (l != null) {
					l.onProgress(info);
					l.onFinish(info);
				}
			}
		});
	}

	private void postError(final DownloadInfo info, final String msg, final Exception e) {
		main.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener l = info.getListener();
				if (l != null) {
					l.onError(info, msg, e);
				}
			}
		});
	}

	// ---- 下载线程 ----

	private class Worker implements Runnable {
		private final DownloadInfo info;
		private final Object token = new Object();
		volatile Call call;

		Worker(DownloadInfo info) {
			this.info = info;
			info.runToken = token;
		}

		private boolean alive() {
			return info.runToken == token;
		}

		@Override
		public void run() {
			synchronized (info) {
				if (!alive()) {
					return;
				}
				info.setState(DOWNLOADING);
			}
			postProgress(info);
			File file = new File(info.getTargetPath());
			try {
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				for (int attempt = 0; attempt < 2; attempt++) {
					long start;
					synchronized (info) {
						start = file.exists() ? file.length() : 0;
					}
					Request.Builder rb = new Request.Builder().url(info.getUrl()).get();
					if (start > 0) {
						rb.header("Range", "bytes=" + start + "-");
					}
					call = OkHttpUtils.getInstance().getOkHttpClient().newCall(rb.build());
					if (!alive()) {
						call.cancel();
						return;
					}
					Response resp = call.execute();
					try {
						if (resp.code() == 416 && start > 0 && attempt == 0) {
							// 区间不被接受：删掉从头下
							synchronized (info) {
								file.delete();
							}
							continue;
						}
						if (!resp.isSuccessful()) {
							throw new IOException("HTTP " + resp.code());
						}
						transfer(resp, file, start);
					} finally {
						resp.close();
					}
					break;
				}
				synchronized (info) {
					if (!alive()) {
						return;
					}
					if (info.getTotalLength() < info.getDownloadLength()) {
						info.setTotalLength(info.getDownloadLength());
					}
					info.setState(FINISH);
				}
				synchronized (DownloadManager.this) {
					workers.remove(info.getUrl());
					save();
				}
				postFinish(info);
			} catch (Exception e) {
				synchronized (info) {
					if (!alive()) {
						return; // 已暂停或删除
					}
					info.setState(ERROR);
				}
				synchronized (DownloadManager.this) {
					workers.remove(info.getUrl());
					save();
				}
				postError(info, "下载出错：" + e.getMessage(), e);
			}
		}

		private void transfer(Response resp, File file, long start) throws IOException {
			ResponseBody body = resp.body();
			if (body == null) {
				throw new IOException("empty body");
			}
			boolean append = resp.code() == 206 && start > 0;
			if (!append) {
				start = 0;
			}
			long len = body.contentLength();
			info.setTotalLength(len >= 0 ? start + len : 0);
			info.setDownloadLength(start);
			InputStream in = body.byteStream();
			OutputStream out = null;
			try {
				synchronized (info) {
					if (!alive()) {
						return;
					}
					out = new FileOutputStream(file, append);
				}
				byte[] buf = new byte[8192];
				long last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					synchronized (info) {
						if (!alive()) {
							return;
						}
						out.write(buf, 0, n);
						info.setDownloadLength(info.getDownloadLength() + n);
					}
					long now = System.currentTimeMillis();
					if (now - last >= 200) {
						last = now;
						postProgress(info);
					}
				}
				out.flush();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				in.close();
			}
		}
	}

	// ---- 任务列表的保存 ----

	private synchronized void save() {
		if (prefs == null) {
			return;
		}
		JSONArray arr = new JSONArray();
		try {
			for (DownloadInfo info : tasks) {
				if (!info.persistent) {
					continue;
				}
				JSONObject o = new JSONObject();
				o.put("url", info.getUrl());
				o.put("folder", info.getTargetFolder());
				o.put("name", info.getFileName());
				o.put("total", info.getTotalLength());
				o.put("done", info.getDownloadLength());
				o.put("state", info.getState());
				arr.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		prefs.edit().putString(KEY_PREFIX + id, arr.toString()).apply();
	}

	private void load() {
		if (prefs == null) {
			return;
		}
		String json = prefs.getString(KEY_PREFIX + id, null);
		if (json == null) {
			return;
		}
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				DownloadInfo info = new DownloadInfo(o.getString("url"), o.getString("folder"), o.getString("name"));
				info.setTotalLength(o.optLong("total"));
				int state = o.optInt("state");
				if (state == WAITING || state == DOWNLOADING) {
					state = PAUSE;
				}
				info.setState(state);
				if (state == FINISH) {
					info.setDownloadLength(o.optLong("done"));
				} else {
					File f = new File(info.getTargetPath());
					info.setDownloadLength(f.exists() ? f.length() : 0);
				}
				tasks.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
