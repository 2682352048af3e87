/*
 * Stand-in for the app's bundled "com.tools.httputils" HTTP helper (no registry serves it):
 * form parameters (a key may repeat), sent as application/x-www-form-urlencoded.
 */
package com.tools.httputils.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {

	private final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<String, List<String>>();

	public HttpParams() {
	}

	public HttpParams(String key, String value) {
		put(key, value);
	}

	public void put(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		List<String> values = urlParamsMap.get(key);
		if (values == null) {
			values = new ArrayList<String>();
			urlParamsMap.put(key, values);
		}
		values.add(value);
	}

	public void put(HttpParams params) {
		if (params == null) {
			return;
		}
		for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
			for (String v : e.getValue()) {
				put(e.getKey(), v);
			}
		}
	}

	public Map<String, List<String>> getUrlParamsMap() {
		return urlParamsMap;
	}

	public boolean isEmpty() {
		return urlParamsMap.isEmpty();
	}
}
