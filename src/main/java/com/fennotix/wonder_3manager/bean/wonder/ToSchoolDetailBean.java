/*
 * Holds a child's id, name, avatar and arrival status plus a list of DParent entries. equals and
 * hashCode use cid alone, so changes to status or the parent list do not affect equality.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门禁：班里一个孩子当天的到校情况（status "n" = 未到）和家长。
 */
public class ToSchoolDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;
	private String cname;
	private String cavatar;
	private String status;
	/**
	 * Empty by default for the no-arg constructor; the full constructor or setParent may store
	 * null, and getParent hands out the stored list, not a copy.
	 */
	private List<DParent> parent = new ArrayList<DParent>();// 家长列表

	/** for fastjson and the DAOs */
	public ToSchoolDetailBean() {
	}

	public ToSchoolDetailBean(String cid, String cname, String cavatar, String status, List<DParent> parent) {
		this.cid = cid;
		this.cname = cname;
		this.cavatar = cavatar;
		this.status = status;
		this.parent = parent;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCavatar() {
		return cavatar;
	}

	public void setCavatar(String cavatar) {
		this.cavatar = cavatar;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<DParent> getParent() {
		return parent;
	}

	public void setParent(List<DParent> parent) {
		this.parent = parent;
	}

	/** Equal when cid matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		// Gives 31 plus cid's hash, or 31 when cid is null.
		result = 31 * result + (cid == null ? 0 : cid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ToSchoolDetailBean other = (ToSchoolDetailBean) obj;
		// Two children with null cid count as equal.
		return (cid == null ? other.cid == null : cid.equals(other.cid));
	}
}
