/*
 * Holds one school's details as plain strings plus a list of album images. All of them are fixed
 * by the nine-argument constructor and read back through getters; there are no setters.
 */
package com.fennotix.wonder_3manager.bean.info;

import com.fennotix.wonder_3manager.bean.find.SchoolImageBean;
import java.io.Serializable;
import java.util.List;

/**
 * 学校详情
 */
public class SchoolInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	private String tel;
	private String remark; // 简介
	private String class_count;
	private String zs_intro; // 招生简介
	private String type;
	private List<SchoolImageBean> album; // 相册

	public SchoolInfoBean(String id, String name, String address, String tel, String remark, String class_count, String zs_intro, String type, List<SchoolImageBean> album) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.tel = tel;
		this.remark = remark;
		this.class_count = class_count;
		this.zs_intro = zs_intro;
		this.type = type;
		this.album = album;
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

	public String getTel() {
		return tel;
	}

	public String getRemark() {
		return remark;
	}

	public String getClass_count() {
		return class_count;
	}

	public String getZs_intro() {
		return zs_intro;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing images through it changes
	 * this bean; it is null if the constructor was given null.
	 */
	public List<SchoolImageBean> getAlbum() {
		return album;
	}

}
