/*
 * Holds id, creation time, original and thumbnail paths and a remark, fixed by the constructor and
 * exposed only through getters.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

/**
 * 成长相册里的一张图片（大图浏览用 thumb_path）
 */
public class GroupUpDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String create_time;
	private String original_path; // 原图
	private String thumb_path; // 缩略图，或本地图片路径
	private String remark;

	/**
	 * Five String parameters in declaration order; original_path precedes thumb_path, and swapping
	 * the two would still compile.
	 */
	public GroupUpDetailBean(String id, String create_time, String original_path, String thumb_path, String remark) {
		this.id = id;
		this.create_time = create_time;
		this.original_path = original_path;
		this.thumb_path = thumb_path;
		this.remark = remark;
	}

	public String getId() {
		return id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getOriginal_path() {
		return original_path;
	}

	public String getThumb_path() {
		return thumb_path;
	}

	public String getRemark() {
		return remark;
	}

}
