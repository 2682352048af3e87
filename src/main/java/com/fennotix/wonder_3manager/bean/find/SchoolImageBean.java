/*
 * Holds one school album picture: an id plus original and thumbnail paths, set only in the
 * constructor. There are no setters and no equals override, so each instance is distinct in a
 * list.
 */
package com.fennotix.wonder_3manager.bean.find;

import java.io.Serializable;

/**
 * 学校相册的一张图片
 */
public class SchoolImageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String original_path; // 原图
	private String thumb_path; // 缩略图

	public SchoolImageBean(String id, String original_path, String thumb_path) {
		this.id = id;
		this.original_path = original_path;
		this.thumb_path = thumb_path;
	}

	public String getId() {
		return id;
	}

	public String getOriginal_path() {
		return original_path;
	}

	public String getThumb_path() {
		return thumb_path;
	}

}
