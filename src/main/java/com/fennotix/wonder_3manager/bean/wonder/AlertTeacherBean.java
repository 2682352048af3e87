/*
 * Holds sender name and avatar, title, date, time, text, a list of images and a status string,
 * under an id. Identity is the id alone: equals and hashCode ignore every other field, so an
 * edited copy with the same id still matches the original.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家长给老师的一条提醒（get_teacher_alert_list）；status "complate" = 已完成。
 */
public class AlertTeacherBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String parent_name;
	private String parent_avatar;
	private String alert_title;
	private String alert_date;
	private String alert_time;
	private String alert_info;
	/**
	 * Starts as an empty list, so a bean made by the no-arg constructor has no images rather than
	 * null; the full constructor and setAlert_img can still replace it with null.
	 */
	private List<ChildAlertImgBean> alert_img = new ArrayList<ChildAlertImgBean>();// 提醒图片
	private String status;

	/** for fastjson and the DAOs */
	public AlertTeacherBean() {
	}

	public AlertTeacherBean(String id, String parent_name, String parent_avatar, String alert_title, String alert_date, String alert_time, String alert_info, List<ChildAlertImgBean> alert_img, String status) {
		this.id = id;
		this.parent_name = parent_name;
		this.parent_avatar = parent_avatar;
		this.alert_title = alert_title;
		this.alert_date = alert_date;
		this.alert_time = alert_time;
		this.alert_info = alert_info;
		this.alert_img = alert_img;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	/**
	 * Changing id while the bean sits in a HashSet or as a HashMap key leaves it under its old
	 * hash, so lookups then miss it.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public String getParent_avatar() {
		return parent_avatar;
	}

	public void setParent_avatar(String parent_avatar) {
		this.parent_avatar = parent_avatar;
	}

	public String getAlert_title() {
		return alert_title;
	}

	public void setAlert_title(String alert_title) {
		this.alert_title = alert_title;
	}

	public String getAlert_date() {
		return alert_date;
	}

	public void setAlert_date(String alert_date) {
		this.alert_date = alert_date;
	}

	public String getAlert_time() {
		return alert_time;
	}

	public void setAlert_time(String alert_time) {
		this.alert_time = alert_time;
	}

	public String getAlert_info() {
		return alert_info;
	}

	public void setAlert_info(String alert_info) {
		this.alert_info = alert_info;
	}

	public List<ChildAlertImgBean> getAlert_img() {
		return alert_img;
	}

	public void setAlert_img(List<ChildAlertImgBean> alert_img) {
		this.alert_img = alert_img;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** Equal when id matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		// Gives 31 plus the id's hash, or 31 for a null id, so two alerts with the same id always
		// hash alike.
		result = 31 * result + (id == null ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		AlertTeacherBean other = (AlertTeacherBean) obj;
		// Two null ids count as equal; otherwise ids are compared with String.equals, so "5" and
		// "05" differ.
		return (id == null ? other.id == null : id.equals(other.id));
	}
}
