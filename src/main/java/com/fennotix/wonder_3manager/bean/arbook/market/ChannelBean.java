/*
 * Holds one bookstore category: id is its identity, name is its label and call_name is the value
 * sent as the category of a book request. Instances are equal by id alone, so a refreshed entry
 * with a new name still matches the old one.
 */
package com.fennotix.wonder_3manager.bean.arbook.market;

import java.io.Serializable;

/**
 * 书城的一个分类（wd_get_category）；call_name 作为 category 请求该分类的书。
 */
public class ChannelBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String call_name;
	private String sort_id;

	/** for fastjson and the DAOs */
	public ChannelBean() {
	}

	public ChannelBean(String id, String name, String call_name, String sort_id) {
		this.id = id;
		this.name = name;
		this.call_name = call_name;
		this.sort_id = sort_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCall_name() {
		return call_name;
	}

	public void setCall_name(String call_name) {
		this.call_name = call_name;
	}

	public String getSort_id() {
		return sort_id;
	}

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}

	/** Equal when id matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		// A null id hashes to 31 and equals any other null-id channel, so such channels collapse
		// into one list item.
		result = 31 * result + (id == null ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ChannelBean other = (ChannelBean) obj;
		return (id == null ? other.id == null : id.equals(other.id));
	}
}
