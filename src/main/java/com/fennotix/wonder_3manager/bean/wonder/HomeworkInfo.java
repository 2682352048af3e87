/*
 * A date string, a weekday string and a list of Work items. Equality and hashing use date_time
 * alone, so the list contents do not matter.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一天的作业：日期、星期和当天的作业列表。
 */
public class HomeworkInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date_time;
	private String week;
	/**
	 * Empty by default, so a no-arg bean has no null list; the full constructor and setList can
	 * still store null, and getList returns the stored list itself.
	 */
	private List<Work> list = new ArrayList<Work>();// 当天的作业

	/** for fastjson and the DAOs */
	public HomeworkInfo() {
	}

	public HomeworkInfo(String date_time, String week, List<Work> list) {
		this.date_time = date_time;
		this.week = week;
		this.list = list;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public List<Work> getList() {
		return list;
	}

	public void setList(List<Work> list) {
		this.list = list;
	}

	/** Equal when date_time matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (date_time == null ? 0 : date_time.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		HomeworkInfo other = (HomeworkInfo) obj;
		// Dates are compared as raw strings, so the same day written in two formats counts as two
		// days.
		return (date_time == null ? other.date_time == null : date_time.equals(other.date_time));
	}
}
