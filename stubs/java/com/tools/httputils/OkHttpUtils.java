/*
 * Stand-in for the app's bundled "com.tools.httputils" HTTP helper (no registry serves it),
 * written from the app's calls and handing on to okhttp3: one shared OkHttpClient with the global
 * timeouts, cookie jar, common headers and common params; post(url) builds a form POST.
 * Callbacks are delivered on the main thread. Proxies follow the JVM/system ProxySelector
 * (OkHttp's default), so -Dhttp.proxyHost/-Dhttp.proxyPort apply.
 */
package com.tools.httputils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tools.httputils.cookie.store.PersistentCookieStore;
import com.tools.httputils.model.HttpHeaders;
import com.tools.httputils.model.HttpParams;
import com.tools.httputils.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

	public static final int DEFAULT_MILLISECONDS = 60000;

	private static volatile OkHttpUtils instance;
	private static Context context;

	private final Handler delivery = new Handler(Looper.getMainLooper());
	private OkHttpClient okHttpClient;
	private int connectTimeout = DEFAULT_MILLISECONDS;
	private int readTimeout = DEFAULT_MILLISECONDS;
	private int writeTimeout = DEFAULT_MILLISECONDS;
	private PersistentCookieStore cookieStore;
	private final HttpHeaders commonHeaders = new HttpHeaders();
	private final HttpParams commonParams = new HttpParams();

	private OkHttpUtils() {
	}

	/** 在 Application.onCreate 里调用 */
	public static void init(Application app) {
		context = app;
	}

	public static Context getContext() {
		return context;
	}

	public static OkHttpUtils getInstance() {
		if (instance == null) {
			synchronized (OkHttpUtils.class) {
				if (instance == null) {
					instance = new OkHttpUtils();
				}
			}
		}
		return instance;
	}

	/** 表单 POST 请求 */
	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	public synchronized OkHttpClient getOkHttpClient() {
		if (okHttpClient == null) {
			OkHttpClient.Builder b = new OkHttpClient.Builder()
					.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
					.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
					.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
			if (cookieStore != null) {
				b.cookieJar(cookieStore);
			}
			okHttpClient = b.build();
		}
		return okHttpClient;
	}

	public Handler getDelivery() {
		return delivery;
	}

	/** 全局连接超时（毫秒） */
	public synchronized OkHttpUtils setConnectTimeout(int milliseconds) {
		connectTimeout = milliseconds;
		okHttpClient = null;
		return this;
	}

	/** 全局读取超时（毫秒） */
	public synchronized OkHttpUtils setReadTimeOut(int milliseconds) {
		readTimeout = milliseconds;
		okHttpClient = null;
		return this;
	}

	/** 全局写入超时（毫秒） */
	public synchronized OkHttpUtils setWriteTimeOut(int milliseconds) {
		writeTimeout = milliseconds;
		okHttpClient = null;
		return this;
	}

	public synchronized OkHttpUtils setCookieStore(PersistentCookieStore cookieStore) {
		this.cookieStore = cookieStore;
		okHttpClient = null;
		return this;
	}

	public OkHttpUtils addCommonHeaders(HttpHeaders headers) {
		commonHeaders.put(headers);
		return this;
	}

	public OkHttpUtils addCommonParams(HttpParams params) {
		commonParams.put(params);
		return this;
	}

	public HttpHeaders getCommonHeaders() {
		return commonHeaders;
	}

	public HttpParams getCommonParams() {
		return commonParams;
	}

	/** 取消 tag(...) 相同的请求 */
	public void cancelTag(Object tag) {
		OkHttpClient client = getOkHttpClient();
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag != null && tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag != null && tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
