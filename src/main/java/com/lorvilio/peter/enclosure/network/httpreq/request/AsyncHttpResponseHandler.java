package com.lorvilio.peter.enclosure.network.httpreq.request;

/**
 * 请求回调：交给 android-async-http 1.4.4 (com.loopj.android.http)。
 * 用户覆盖 onSuccess(String)、onFailure(Throwable)、onFailure(Throwable,String) 等；
 * 在创建它的线程（有 Looper 时）回调。
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	public AsyncHttpResponseHandler() {
		super();
	}
}
