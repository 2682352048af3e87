/*
 * Extends the library client only to replace its route planner. When the underlying HttpClient is
 * a DefaultHttpClient, routes come from ProxySelector.getDefault() over the same scheme registry,
 * so JVM or system proxy settings apply. Both constructors do this right after calling super.
 */
package com.lorvilio.peter.enclosure.network.httpreq.request;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * 异步请求客户端：交给 android-async-http 1.4.4 (com.loopj.android.http) 去做。
 * 唯一的补充：路由按 JVM/系统的 ProxySelector 走（http.proxyHost 等设置生效）。
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		super();
		useSystemProxy();
	}

	public AsyncHttpClient(int httpPort) {
		super(httpPort);
		useSystemProxy();
	}

	// 代理按系统设置选择（没有设置时直连）
	private void useSystemProxy() {
		HttpClient client = getHttpClient();
		if (client instanceof DefaultHttpClient) {
			DefaultHttpClient c = (DefaultHttpClient) client;
			c.setRoutePlanner(new ProxySelectorRoutePlanner(
					c.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		}
	}
}
