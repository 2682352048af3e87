/*
 * Keeps a search history as one comma-joined string in a cache named "SchoolSearch" under the key
 * "info". putSearchInfo appends a non-empty entry unless it is already present. getSearchInfo
 * splits the stored string on commas and returns null when nothing is stored. clearSearchInfo
 * overwrites the string with an empty one.
 */
package com.fennotix.wonder_3manager.service.search;

import android.content.Context;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.lorvilio.peter.enclosure.network.bitmap.abitmap.core.core.Arrays;

/**
 * 查询历史记录
 */
public class SchoolSearchService {

	private String SchoolSearch="SchoolSearch";
	private String Info="info";
	private String Character=",";
	private Context context;
	public SchoolSearchService(Context context) {
		super();
		this.context = context;
	}
	/**存入数据**/
	public void putSearchInfo(String info){
		if (!TextUtils.isEmpty(info)) {
			String content="";
			// Parsed from the same cached string as str, so the containment check and the appended
			// text agree.
			String[] lisi=getSearchInfo();
			CacheGet cacheGet=new CacheGet();
			String str = cacheGet.getCacheStringG(context,SchoolSearch, Info);		

			if (lisi !=null) {
				for (int i = 0; i < lisi.length; i++) {
					// The test does not depend on i, so every pass gives the same result. For
					// example, stored "a,b" with info "c" becomes "a,b,c", while info "a" leaves
					// "a,b".
					if (Arrays.asList(lisi).contains(info)) {
						content=str;
					}else {
						content=str+Character+info;
					}

				}
			}else {
				// No history is stored yet, so the new entry stands alone without a leading comma.
				content = info;
			}
			CachePut cachePut=new CachePut();
			cachePut.putCacheStringG(context, SchoolSearch, Info, content);

		}

	}
	/***获取历史数据***/
	public String[] getSearchInfo(){
		CacheGet cacheGet=new CacheGet();
		String str;
		String[] s = null;
		str = cacheGet.getCacheStringG(context, SchoolSearch, Info);
		if (!TextUtils.isEmpty(str)) {
			// An entry that itself contains a comma comes back as several entries.
			s=str.split(Character);            
		}	
		return s;
	}

	/**清空历史记录**/
	public void clearSearchInfo(){
		CachePut cachePut=new CachePut();
		cachePut.putCacheStringG(context, SchoolSearch, Info, "");
	}

}
