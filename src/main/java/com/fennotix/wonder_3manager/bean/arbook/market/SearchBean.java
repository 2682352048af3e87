/*
 * Holds one search keyword: a hot-search label from the server, or a history entry stamped with a
 * time. Equality and the hash read only search_key and ignore id and date, so the same keyword
 * searched at two different times counts as one entry.
 */
package com.fennotix.wonder_3manager.bean.arbook.market;

import java.io.Serializable;

/**
 * 搜索关键字：热搜（get_search_lable）或搜索历史（date: yyyyMMddHHmmss）。
 */
public class SearchBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String search_key;
	private String date;

	/** for fastjson and the DAOs */
	public SearchBean() {
	}

	public SearchBean(String search_key) {
		this.search_key = search_key;
	}

	/**
	 * This constructor is used for history entries. The date is stored as given, with no parsing
	 * or check of its format.
	 */
	public SearchBean(String search_key, String date) {
		this.search_key = search_key;
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSearch_key() {
		return search_key;
	}

	public void setSearch_key(String search_key) {
		this.search_key = search_key;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/** Equal when search_key matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (search_key == null ? 0 : search_key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		SearchBean other = (SearchBean) obj;
		return (search_key == null ? other.search_key == null : search_key.equals(other.search_key));
	}
}
