package com.fennotix.wonder_3manager.bean.find;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * 教育资源的一篇文章
 */
public class FindResourceBen implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String imag_path; // 图片
	private String remark;

	public FindResourceBen(String id, String title, String imag_path, String remark) {
		this.id = id;
		this.title = title;
		this.imag_path = imag_path;
		this.remark = remark;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImag_path() {
		return imag_path;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Two entries with the same id are the same resource: GetYezxResControl moves a repeated one
	 * to the end of its list instead of adding it twice.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof FindResourceBen))
			return false;
		return TextUtils.equals(id, ((FindResourceBen) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

}
