/*
 * Holds one teacher reminder as four strings (a date, its content, and two further date parts),
 * all set together by the constructor and readable or replaceable one by one through getters and
 * setters; it implements Serializable so it can be written out as a whole.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

public class RemindTeacherBean implements Serializable {
	
	private String remindDate;
	
	private String remindContent;
	
	private String remindDate_D;
	
	private String remindDate_M;

	/**
	 * Arguments are stored in the order given, so callers must pass the two date parts in this
	 * order: the _D value third and the _M value fourth.
	 */
	public RemindTeacherBean(String remindDate, String remindContent, String remindDate_D, String remindDate_M) {
		super();
		this.remindDate = remindDate;
		this.remindContent = remindContent;
		this.remindDate_D = remindDate_D;
		this.remindDate_M = remindDate_M;
	}

	public String getRemindDate() {
		return remindDate;
	}

	public void setRemindDate(String remindDate) {
		this.remindDate = remindDate;
	}

	public String getRemindContent() {
		return remindContent;
	}

	public void setRemindContent(String remindContent) {
		this.remindContent = remindContent;
	}

	public String getRemindDate_D() {
		return remindDate_D;
	}

	public void setRemindDate_D(String remindDate_D) {
		this.remindDate_D = remindDate_D;
	}

	public String getRemindDate_M() {
		return remindDate_M;
	}

	public void setRemindDate_M(String remindDate_M) {
		this.remindDate_M = remindDate_M;
	}
}
