/*
 * Holds one subscribed channel: the user id, the parent and child channel ids, and the child
 * channel name, all as strings. It is Serializable and has a no-argument constructor plus setters,
 * so it can also be filled field by field.
 */
package com.fennotix.wonder_3manager.activity.find.add.http;

import java.io.Serializable;

/**
 * 用户订阅的频道
 */
public class ChannelInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid; // 用户
	private String parent_id;
	private String child_id;
	private String child_name;

	public ChannelInfoBean() {
	}

	/**
	 * Stores the four values exactly as given; none is checked for null or empty.
	 */
	public ChannelInfoBean(String uid, String parent_id, String child_id, String child_name) {
		this.uid = uid;
		this.parent_id = parent_id;
		this.child_id = child_id;
		this.child_name = child_name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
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

}
