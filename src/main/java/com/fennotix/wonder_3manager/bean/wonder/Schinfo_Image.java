/*
 * Holds id, original path and thumbnail path as strings; equals and hashCode depend on id alone.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

/**
 * 校园通知的一张图片。
 */
public class Schinfo_Image implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String original_path;
	private String thumb_path;

	/** for fastjson and the DAOs */
	public Schinfo_Image() {
	}

	/**
	 * Three Strings in field order; original_path comes before thumb_path.
	 */
	public Schinfo_Image(String id, String original_path, String thumb_path) {
		this.id = id;
		this.original_path = original_path;
		this.thumb_path = thumb_path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	/** Equal when id matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		// Gives 31 plus the id's hash, or 31 for a null id.
		result = 31 * result + (id == null ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The getClass check keeps subclass instances from matching.
		if (obj == null || getClass() != obj.getClass())
			return false;
		Schinfo_Image other = (Schinfo_Image) obj;
		// Images with the same id are equal even if their paths differ; two null ids are equal.
		return (id == null ? other.id == null : id.equals(other.id));
	}
}
