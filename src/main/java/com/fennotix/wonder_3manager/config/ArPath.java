/*
 * Saves and reads a storage directory path in a cache under one fixed store name and key, using
 * the Context given to the constructor. Reading falls back to Config.getInnerSDCardPath() when the
 * stored value is an empty string.
 */
package com.fennotix.wonder_3manager.config;

import android.content.Context;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;

public class ArPath {
	
	private String SPANME = "cunchuweizhi";
	
	private String PARENT_PATH = "parent_path";
	
	private Context context;
	
	public ArPath(Context context){
		this.context = context;
	}
	
	//存储文件目录
	public void setParent_path(String parent_path){
		CachePut put = new CachePut();
		put.putCacheStringG(context, SPANME, PARENT_PATH, parent_path);
	}
	
	public String getParent_path(){
		CacheGet get = new CacheGet();
		String parent_path = get.getCacheStringG(context, SPANME, PARENT_PATH);
		// TextUtils.equals(null, "") is false, so only an exactly empty stored string triggers the
		// fallback, and a null from the cache is returned as it is.
		if (TextUtils.equals(parent_path, "")) {
			parent_path = Config.getInnerSDCardPath() ;
		}
		
		return parent_path;
	}
}
