/*
 * Stand-in for the app's bundled "com.tools.httputils" HTTP helper (no registry serves it):
 * callback that receives the reply body as text. Both methods are called on the main thread.
 */
package com.tools.httputils.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class StringCallback {

	/** HTTP 2xx: the body decoded as text (charset from Content-Type, else UTF-8) */
	public abstract void onResponse(boolean isFromCache, String content, Request request, Response response);

	/**
	 * Connection failure (response null) or a non-2xx reply (e null). Subclasses call super and
	 * then do their own handling.
	 */
	public void onError(boolean isFromCache, Call call, Response response, Exception e) {
		Log.w("StringCallback", "request failed: " + (response != null ? "HTTP " + response.code() : String.valueOf(e)));
	}
}
