/*
 * One search result, built empty by the no-arg constructor and filled field by field through
 * setters; isfriend is kept as a string, not a boolean.
 */
package com.fennotix.wonder_3manager.bean.info;

import java.io.Serializable;

/**
 * 搜索好友的结果
 */
public class SearchFriendDemo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id plays no part in equality: with no equals or hashCode override, two results with the same
	 * id stay distinct under Object.equals.
	 */
	private String id;
	private String name;
	private String avatar;
	private String mobile;
	private String isfriend;

	public SearchFriendDemo() {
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}

}
