package com.lorvilio.peter.enclosure.network.httpreq.request;

import android.os.Message;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * 请求回调：交给 android-async-http 1.4.4 (com.loopj.android.http)。
 * 用户覆盖 onSuccess(String)、onFailure(Throwable)、onFailure(Throwable,String) 等；
 * 在创建它的线程（有 Looper 时）回调。
 * 1.4.4 的 Handler 只弱引用回调对象，请求线程结束后回调对象可能先被回收、消息被丢弃；
 * 所以从开始发消息到结束消息处理完，这里一直强引用它。
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/** 正在进行的请求的回调对象 */
	private static final Set<AsyncHttpResponseHandler> PENDING = Collections
			.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<AsyncHttpResponseHandler, Boolean>()));

	public AsyncHttpResponseHandler() {
		super();
	}

	@Override
	protected void sendMessage(Message msg) {
		PENDING.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
		} finally {
			if (msg.what == FINISH_MESSAGE) {
				PENDING.remove(this);
			}
		}
	}
}
