package com.lorvilio.peter.enclosure.network.httpreq.request;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 请求回调：交给 android-async-http 1.4.4 (com.loopj.android.http)。
 * 用户覆盖 onSuccess(String)、onFailure(Throwable)、onFailure(Throwable,String) 等；
 * 在创建它的线程（有 Looper 时）回调。
 * 1.4.4 的 Handler 只弱引用回调对象：请求结束前由 PENDING 持有，免得回收后结果丢失。
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	private static final Set<AsyncHttpResponseHandler> PENDING = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public AsyncHttpResponseHandler() {
		super();
		PENDING.add(this);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == FINISH_MESSAGE) {
			PENDING.remove(this);
		}
	}
}
