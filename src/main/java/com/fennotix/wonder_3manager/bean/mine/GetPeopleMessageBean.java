/*
 * Holds id, nickname, avatar, class name and acceptance flag as strings, filled by setters or one
 * of two constructors; equality and hashing depend on id alone.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

/**
 * 申请加入的家长或老师（get_apply_parent / get_apply_teacher）；is_accept "y" = 已加入。
 */
public class GetPeopleMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nick_name;
	private String avatar;
	private String class_name;
	private String is_accept;

	/** for fastjson and the DAOs */
	public GetPeopleMessageBean() {
	}

	/**
	 * The four-argument form leaves class_name null; the five-argument form below also sets it.
	 */
	public GetPeopleMessageBean(String id, String nick_name, String avatar, String isAccept) {
		this.id = id;
		this.nick_name = nick_name;
		this.avatar = avatar;
		this.is_accept = isAccept;
	}

	public GetPeopleMessageBean(String id, String nick_name, String avatar, String className, String isAccept) {
		this.id = id;
		this.nick_name = nick_name;
		this.avatar = avatar;
		this.class_name = className;
		this.is_accept = isAccept;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getIs_accept() {
		return is_accept;
	}

	public void setIs_accept(String is_accept) {
		this.is_accept = is_accept;
	}

	/** Equal when id matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		// Starts at 1 and adds 31 times that plus the id hash, so a null id hashes to 31, and
		// equal ids always give equal hashes, as equals requires.
		result = 31 * result + (id == null ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		GetPeopleMessageBean other = (GetPeopleMessageBean) obj;
		// Only id is compared: two records with id "12" but different is_accept values are equal,
		// and two records with null ids are equal too.
		return (id == null ? other.id == null : id.equals(other.id));
	}
}
