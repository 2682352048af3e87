/*
 * Holds one school list entry with its address, type, cover photo and zx_ contact fields. All of
 * them are set once by the ten-argument constructor and exposed only through getters.
 */
package com.fennotix.wonder_3manager.bean.info;

import java.io.Serializable;

/**
 * 学校列表的一项（推荐、附近、搜索），带咨询人
 */
public class SchoolBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	private String type;
	private String cover_photo;
	private String zx_type; // 咨询方式
	private String zx_school_phone;
	private String zx_user_id; // 咨询人
	private String zx_user_name;
	private String zx_user_avatar;

	/**
	 * The arguments follow the field order. With ten String parameters, swapping two of them still
	 * compiles, so callers must keep exactly this order.
	 */
	public SchoolBean(String id, String name, String address, String type, String cover_photo, String zx_type, String zx_school_phone, String zx_user_id, String zx_user_name, String zx_user_avatar) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.type = type;
		this.cover_photo = cover_photo;
		this.zx_type = zx_type;
		this.zx_school_phone = zx_school_phone;
		this.zx_user_id = zx_user_id;
		this.zx_user_name = zx_user_name;
		this.zx_user_avatar = zx_user_avatar;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}

	public String getCover_photo() {
		return cover_photo;
	}

	public String getZx_type() {
		return zx_type;
	}

	public String getZx_school_phone() {
		return zx_school_phone;
	}

	public String getZx_user_id() {
		return zx_user_id;
	}

	public String getZx_user_name() {
		return zx_user_name;
	}

	public String getZx_user_avatar() {
		return zx_user_avatar;
	}

}
