/*
 * Holds one age range used to filter education resources, with its selection kept as text.
 */
package com.fennotix.wonder_3manager.bean.find;

import java.io.Serializable;

/**
 * 教育资源的年龄段
 */
public class AgeInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String sort_id;
	private String isChecked; // "T" 选中, "F" 未选

	public AgeInfoBean() {
	}

	/**
	 * isChecked is stored exactly as passed, so any value is kept unchanged. There is no equals
	 * override, so two instances with the same id are still different objects to a list.
	 */
	public AgeInfoBean(String id, String title, String sort_id, String isChecked) {
		this.id = id;
		this.title = title;
		this.sort_id = sort_id;
		this.isChecked = isChecked;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSort_id() {
		return sort_id;
	}

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

}
