package com.lorvilio.peter.enclosure.network.httpreq.request;

import android.os.Message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 请求回调：交给 android-async-http 1.4.4 (com.loopj.android.http)。
 * 用户覆盖 onSuccess(String)、onFailure(Throwable)、onFailure(Throwable,String) 等；
 * 在创建它的线程（有 Looper 时）回调。
 * 1.4.4 的 Looper 消息只弱引用回调对象，而调用方大多不保留它：从第一条消息到结束消息处理完，
 * 这里强引用它，免得垃圾回收后回复被丢掉。
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	private static final Set<AsyncHttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public AsyncHttpResponseHandler() {
		super();
	}

	@Override
	protected void sendMessage(Message msg) {
		pending.add(this);
		super.sendMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
		} finally {
			if (msg.what == FINISH_MESSAGE) {
				pending.remove(this);
			}
		}
	}
}
