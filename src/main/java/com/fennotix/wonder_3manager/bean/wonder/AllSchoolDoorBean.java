/*
 * Keyed by class_id, it holds a class name plus three count strings named all, yd and wd. equals
 * and hashCode use class_id alone, so a refreshed row for the same class matches the old one.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

/**
 * 门禁：全校一天里一个班的人数（总数 / 已到 / 未到）。
 */
public class AllSchoolDoorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String class_id;
	private String class_name;
	/**
	 * The counts are strings, so any sum or comparison needs parsing first.
	 */
	private String all;
	private String yd;
	private String wd;

	/** for fastjson and the DAOs */
	public AllSchoolDoorBean() {
	}

	/**
	 * Parameters c_all and c_wd fill all and wd; the positional order is class_id, class_name,
	 * all, yd, wd.
	 */
	public AllSchoolDoorBean(String class_id, String class_name, String c_all, String yd, String c_wd) {
		this.class_id = class_id;
		this.class_name = class_name;
		this.all = c_all;
		this.yd = yd;
		this.wd = c_wd;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getAll() {
		return all;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public String getYd() {
		return yd;
	}

	public void setYd(String yd) {
		this.yd = yd;
	}

	public String getWd() {
		return wd;
	}

	public void setWd(String wd) {
		this.wd = wd;
	}

	/** Equal when class_id matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (class_id == null ? 0 : class_id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		AllSchoolDoorBean other = (AllSchoolDoorBean) obj;
		// Two null class_ids are equal; otherwise the strings must match exactly.
		return (class_id == null ? other.class_id == null : class_id.equals(other.class_id));
	}
}
