/*
 * Stand-in for the app's bundled "com.tools.httputils" HTTP helper (no registry serves it):
 * request headers added to every OkHttpUtils request.
 */
package com.tools.httputils.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

	private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<String, String>();

	public HttpHeaders() {
	}

	public HttpHeaders(String key, String value) {
		put(key, value);
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			headersMap.put(key, value);
		}
	}

	public void put(HttpHeaders headers) {
		if (headers != null) {
			headersMap.putAll(headers.headersMap);
		}
	}

	public Map<String, String> getHeadersMap() {
		return headersMap;
	}

	public boolean isEmpty() {
		return headersMap.isEmpty();
	}
}
