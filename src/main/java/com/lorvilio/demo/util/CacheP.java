/*
 * Subclass of the SharedPreferences writer whose four put methods each delegate unchanged to
 * CachePut, which stores one key per call and commits it at once.
 */
package com.lorvilio.demo.util;

import android.content.Context;

import com.lorvilio.peter.enclosure.data.cache.CachePut;

public class CacheP extends CachePut {

	/**
	 * The spName argument selects the SharedPreferences file, which the superclass opens in
	 * private mode.
	 */
	@Override
	public void putCacheInterG(Context context, String spName, String key, int value) {
		super.putCacheInterG(context, spName, key, value);
	}

	@Override
	public void putCacheStringG(Context context, String spName, String key, String value) {
		super.putCacheStringG(context, spName, key, value);
	}

	@Override
	public void putCacheLongG(Context context, String spName, String key, long value) {
		super.putCacheLongG(context, spName, key, value);
	}

	@Override
	public void putCacheBooleanG(Context context, String spName, String key, Boolean value) {
		super.putCacheBooleanG(context, spName, key, value);
	}
}
