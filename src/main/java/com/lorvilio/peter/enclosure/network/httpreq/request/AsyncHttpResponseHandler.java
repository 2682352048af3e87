/*
 * Keeps each handler strongly reachable from its first message until its finish message is
 * handled, by holding it in a static synchronized set.
 */
package com.lorvilio.peter.enclosure.network.httpreq.request;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 请求回调：交给 android-async-http 1.4.4 (com.loopj.android.http)。
 * 用户覆盖 onSuccess(String)、onFailure(Throwable)、onFailure(Throwable,String) 等；
 * 在创建它的线程（有 Looper 时）回调。
 * 库只弱引用回调对象（Handler 里的 WeakReference），请求线程结束后、消息处理前它可能被回收，
 * 回调就丢了；所以从发出第一个消息起到结束消息处理完，这里强引用着它。
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/** 正在进行的请求的回调 */
	private static final Set<AsyncHttpResponseHandler> IN_FLIGHT = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public AsyncHttpResponseHandler() {
		super();
	}

	@Override
	protected void sendMessage(Message msg) {
		// Adding on every message is harmless, because the set keeps one entry per handler.
		IN_FLIGHT.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
		} finally {
			// Removal happens in finally, so a callback that throws still releases the handler.
			// Any message other than FINISH_MESSAGE leaves the handler in the set.
			if (msg.what == FINISH_MESSAGE) {
				IN_FLIGHT.remove(this);
			}
		}
	}
}
