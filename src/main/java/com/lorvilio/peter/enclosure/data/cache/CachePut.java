/*
 * Writes one typed value per call into a named SharedPreferences file opened in private mode. The
 * four public instance methods pick a static putCache overload by the Java type of the value. Each
 * overload opens the file, puts the key and calls commit, which writes synchronously on the
 * calling thread; its success flag is ignored. Writing a key under a new type replaces its earlier
 * value.
 */
package com.lorvilio.peter.enclosure.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class CachePut {

	
	public void putCacheInterG(Context context,String spName,String key,int value){
		putCache(context, spName, key, value);
	}
	public void putCacheStringG(Context context,String spName,String key,String value){
		putCache(context, spName, key, value);
	}
	/**
	 * The boxed Boolean parameter matches the Boolean overload of putCache exactly.
	 */
	public void putCacheBooleanG(Context context,String spName,String key,Boolean value){
		putCache(context, spName, key, value);
	}
	public void putCacheLongG(Context context,String spName,String key,long value){
		putCache(context, spName, key, value);
	}
	
	/**
	 * Only the String overload is private; the int, Boolean and long overloads can also be called
	 * statically.
	 */
	private static void putCache(Context c, String spFileName, String key, String value) {
		SharedPreferences info = c.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
		info.edit().putString(key, value).commit();
	}

	/**
	 * 将数据保存到Cache中缓存
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void putCache(Context c, String spFileName, String key,
			int value) {
		SharedPreferences info = c.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
		info.edit().putInt(key, value).commit();
	}

	/**
	 * 将数据保存到Cache中缓存
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void putCache(Context c, String spFileName, String key,
			Boolean value) {
		SharedPreferences info = c.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
		info.edit().putBoolean(key, value).commit();
	}

	/**
	 * 将数据保存到Cache中缓存
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void putCache(Context c, String spFileName, String key,
			long value) {
		SharedPreferences info = c.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
		info.edit().putLong(key, value).commit();
	}

}
