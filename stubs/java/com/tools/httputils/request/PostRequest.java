/*
 * Stand-in for the app's bundled "com.tools.httputils" HTTP helper (no registry serves it):
 * the form POST built by OkHttpUtils.post(url) (okhttp3 underneath). The common headers and
 * params of OkHttpUtils are added to each request.
 */
package com.tools.httputils.request;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.callback.StringCallback;
import com.tools.httputils.model.HttpHeaders;
import com.tools.httputils.model.HttpParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest {

	private final String url;
	private Object tag;
	private final HttpParams params = new HttpParams();
	private final HttpHeaders headers = new HttpHeaders();

	public PostRequest(String url) {
		this.url = url;
	}

	public PostRequest tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public PostRequest params(String key, String value) {
		params.put(key, value);
		return this;
	}

	public PostRequest headers(String key, String value) {
		headers.put(key, value);
		return this;
	}

	/** 生成 okhttp3 的请求 */
	public Request generateRequest() {
		OkHttpUtils utils = OkHttpUtils.getInstance();
		HttpParams all = new HttpParams();
		all.put(utils.getCommonParams());
		all.put(params);
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, List<String>> e : all.getUrlParamsMap().entrySet()) {
			for (String v : e.getValue()) {
				body.add(e.getKey(), v);
			}
		}
		Request.Builder rb = new Request.Builder().url(url).post(body.build());
		HttpHeaders allHeaders = new HttpHeaders();
		allHeaders.put(utils.getCommonHeaders());
		allHeaders.put(headers);
		for (Map.Entry<String, String> e : allHeaders.getHeadersMap().entrySet()) {
			rb.header(e.getKey(), e.getValue());
		}
		if (tag != null) {
			rb.tag(tag);
		}
		return rb.build();
	}

	/** 异步执行；结果在主线程交给 callback */
	public void execute(final StringCallback callback) {
		final OkHttpUtils utils = OkHttpUtils.getInstance();
		final Request request;
		try {
			request = generateRequest();
		} catch (final IllegalArgumentException e) {
			// 地址无效
			utils.getDelivery().post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(false, null, null, e);
					}
				}
			});
			return;
		}
		utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				utils.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onError(false, call, null, e);
						}
					}
				});
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				String text = null;
				IOException error = null;
				try {
					text = response.body() == null ? "" : response.body().string();
				} catch (IOException e) {
					error = e;
				} finally {
					response.close();
				}
				final String content = text;
				final IOException readError = error;
				utils.getDelivery().post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (readError != null) {
							callback.onError(false, call, response, readError);
						} else if (!response.isSuccessful()) {
							callback.onError(false, call, response, null);
						} else {
							callback.onResponse(false, content, call.request(), response);
						}
					}
				});
			}
		});
	}
}
