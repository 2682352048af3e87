/*
 * Reads single typed values from a named SharedPreferences file opened in private mode. Each
 * public getter calls a private helper that opens the file and asks for the key with a fixed
 * default. A missing key therefore yields 0, an empty string, 0L or false, never an exception, so
 * a caller cannot tell a stored zero or false from an absent key. Reading a key that was stored
 * under another type throws ClassCastException from SharedPreferences.
 */
package com.lorvilio.peter.enclosure.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取缓存
 * 
 */
public class CacheGet {

	/**
	 * getCacheInteger
	 * 
	 * @param cacheName
	 *            SharedPreferences文件名
	 * @param key
	 *            键
	 * @return 缓存值，不存在时为0
	 */
	public int getCacheIntegerG(Context c, String cacheName, String key) {
		int i = getCacheInteger(c, cacheName, key);
		return i;
	}

	/**
	 * getCacheString
	 * 
	 * @param cacheName
	 *            SharedPreferences文件名
	 * @param key
	 *            键
	 * @return 缓存值，不存在时为空字符串
	 */
	public String getCacheStringG(Context c, String cacheName, String key) {
		String i = getCacheString(c, cacheName, key);
		return i;
	}

	/**
	 * getCacheLong
	 * 
	 * @param cacheName
	 *            SharedPreferences文件名
	 * @param key
	 *            键
	 * @return 缓存值，不存在时为0
	 */
	public long getCacheLongG(Context c, String cacheName, String key) {
		long i = getCacheLong(c, cacheName, key);
		return i;
	}
	/**
	 * getCacheBoolean
	 * 
	 * @param cacheName
	 *            SharedPreferences文件名
	 * @param key
	 *            键
	 * @return 缓存值，不存在时为false
	 */
	public boolean getCacheBooleanG(Context c, String cacheName, String key) {
		boolean i = getCacheBoolean(c, cacheName, key);
		return i;
	}
	
	
	
	
	/**
	 * 从cache中读取int值
	 */
	private int getCacheInteger(Context c, String cacheName, String key) {
		// The initial 0 is overwritten; the value returned for a missing key comes from getInt's
		// second argument.
		int receive = 0;
		SharedPreferences info = c.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
		receive = info.getInt(key, 0);
		return receive;
	}

	/**
	 * 从cache中读取String值
	 */
	private static String getCacheString(Context c, String cacheName, String key) {
		String receive = "";
		// Opens the file and reads it in one chained call; "" is returned when the key is absent.
		receive = c.getSharedPreferences(cacheName, Context.MODE_PRIVATE).getString(key, "");
		return receive;
	}

	/**
	 * 从cache中读取long值
	 */
	private long getCacheLong(Context c, String cacheName, String key) {
		long receive = 0;
		SharedPreferences info = c.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
		// getLong does not widen a value stored with putInt under the same key; that read throws
		// instead.
		receive = info.getLong(key, 0);
		return receive;
	}

	/**
	 * 从cache中读取boolean值
	 */
	private boolean getCacheBoolean(Context c, String cacheName, String key) {
		boolean receive = false;
		SharedPreferences info = c.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
		receive = info.getBoolean(key, false);
		return receive;
	}

}
