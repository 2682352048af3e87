/*
 * Adds nothing to the library's form parameters; it only gives the project's request API its own
 * type.
 */
package com.lorvilio.peter.enclosure.network.httpreq.request;

/**
 * 请求参数（表单 key=value）：交给 android-async-http 1.4.4 (com.loopj.android.http)。
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}
}
