/*
 * Holds pid, name, avatar and phone as strings; only pid decides equals and hashCode.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

/**
 * 门禁：孩子的一位家长（get_class_days_by_day 的 parent）。
 */
public class DParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pid;
	private String pname;
	private String pavatar;
	private String ptel;

	/** for fastjson and the DAOs */
	public DParent() {
	}

	public DParent(String pid, String pname, String pavatar, String ptel) {
		this.pid = pid;
		this.pname = pname;
		this.pavatar = pavatar;
		this.ptel = ptel;
	}

	public String getPid() {
		return pid;
	}

	/**
	 * Changing pid while the object is in a hash-based set or map strands it under its old hash.
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPavatar() {
		return pavatar;
	}

	public void setPavatar(String pavatar) {
		this.pavatar = pavatar;
	}

	public String getPtel() {
		return ptel;
	}

	public void setPtel(String ptel) {
		this.ptel = ptel;
	}

	/** Equal when pid matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		// Gives 31 plus pid's hash, or 31 for a null pid; name, avatar and phone do not affect it.
		result = 31 * result + (pid == null ? 0 : pid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		DParent other = (DParent) obj;
		// Two parents with null pid are equal to each other.
		return (pid == null ? other.pid == null : pid.equals(other.pid));
	}
}
