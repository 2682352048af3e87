/*
 * Holds id, creation time, original and thumbnail paths, title and remark, all strings. Only id
 * takes part in equals and hashCode, so the same photo fetched twice with a changed title still
 * counts as one.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

/**
 * 班级相册主题里的一张照片（get_theme_photo_list）。
 */
public class ClassAlbumDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String create_time;
	private String original_path;
	private String thumb_path;
	private String title;
	private String remark;

	/** for fastjson and the DAOs */
	public ClassAlbumDetailBean() {
	}

	/**
	 * Six String parameters in field order; original_path precedes thumb_path and title precedes
	 * remark, and a swap compiles unnoticed.
	 */
	public ClassAlbumDetailBean(String id, String create_time, String original_path, String thumb_path, String title, String remark) {
		this.id = id;
		this.create_time = create_time;
		this.original_path = original_path;
		this.thumb_path = thumb_path;
		this.title = title;
		this.remark = remark;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getOriginal_path() {
		return original_path;
	}

	public void setOriginal_path(String original_path) {
		this.original_path = original_path;
	}

	public String getThumb_path() {
		return thumb_path;
	}

	public void setThumb_path(String thumb_path) {
		this.thumb_path = thumb_path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/** Equal when id matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (id == null ? 0 : id.hashCode());
		// Yields 31 plus the id hash, or 31 when id is null, matching equals so equal photos hash
		// alike.
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The getClass comparison means a subclass instance never equals a base instance with the
		// same id.
		if (obj == null || getClass() != obj.getClass())
			return false;
		ClassAlbumDetailBean other = (ClassAlbumDetailBean) obj;
		return (id == null ? other.id == null : id.equals(other.id));
	}
}
