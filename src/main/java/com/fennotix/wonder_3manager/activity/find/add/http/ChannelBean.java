/*
 * Serializable holder for one channel entry. It pairs a first-level channel's id, name and sort id
 * with a child channel's, all stored as strings. It has a no-arg constructor and plain getters and
 * setters, so it can be filled field by field and put into a Bundle as a Serializable.
 */
package com.fennotix.wonder_3manager.activity.find.add.http;

import java.io.Serializable;

/**
 * 资讯频道：一级频道（parent_）和它下面的二级频道（child_）
 */
public class ChannelBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String parent_id;
	private String parent_name;
	/**
	 * Sort ids are strings, so comparing them directly orders them as text, for example "10"
	 * before "9", unless they are parsed first.
	 */
	private String parent_sort_id;
	private String child_id;
	private String child_name;
	private String child_sort_id;

	public ChannelBean() {
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public String getParent_sort_id() {
		return parent_sort_id;
	}

	public void setParent_sort_id(String parent_sort_id) {
		this.parent_sort_id = parent_sort_id;
	}

	public String getChild_id() {
		return child_id;
	}

	public void setChild_id(String child_id) {
		this.child_id = child_id;
	}

	public String getChild_name() {
		return child_name;
	}

	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}

	public String getChild_sort_id() {
		return child_sort_id;
	}

	public void setChild_sort_id(String child_sort_id) {
		this.child_sort_id = child_sort_id;
	}

}
