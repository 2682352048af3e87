/*
 * Subclass of the SharedPreferences reader whose four getters each pass straight to CacheGet, so
 * results and missing-key defaults (0, empty string, 0L, false) are exactly the superclass's.
 */
package com.lorvilio.demo.util;

import android.content.Context;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;

public class CacheG extends CacheGet {

	/**
	 * The overrides add no behaviour, so any change to reading rules belongs in CacheGet.
	 */
	@Override
	public int getCacheIntegerG(Context context, String cacheName, String key) {
		return super.getCacheIntegerG(context, cacheName, key);
	}

	@Override
	public String getCacheStringG(Context context, String cacheName, String key) {
		return super.getCacheStringG(context, cacheName, key);
	}

	@Override
	public long getCacheLongG(Context context, String cacheName, String key) {
		return super.getCacheLongG(context, cacheName, key);
	}

	@Override
	public boolean getCacheBooleanG(Context context, String cacheName, String key) {
		return super.getCacheBooleanG(context, cacheName, key);
	}
}
