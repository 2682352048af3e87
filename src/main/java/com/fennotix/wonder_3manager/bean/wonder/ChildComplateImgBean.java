/*
 * Describes one image attached to a completed reminder: an id, original and thumbnail paths, and a
 * remark, all strings. CheckAlertBean holds a list of these beside its reminder images.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

/**
 * 完成图片信息
 */
public class ChildComplateImgBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String complate_id;//完成图片id
	private String complate_original_path;//原图
	private String complate_thumb_path;//小图
	/**
	 * Unlike the other three fields, its name has no underscore, so its accessors are
	 * getComplateremark and setComplateremark. Code that matches names on the complate_ pattern
	 * must handle this field separately.
	 */
	private String complateremark;//	备注

	/**
	 * Has the same shape as the reminder-image constructor: all four values are required and there
	 * is no no-argument form.
	 */
	public ChildComplateImgBean(String complate_id,
			String complate_original_path, String complate_thumb_path,
			String complateremark) {
		this.complate_id = complate_id;
		this.complate_original_path = complate_original_path;
		this.complate_thumb_path = complate_thumb_path;
		this.complateremark = complateremark;
	}

	public String getComplate_id() {
		return complate_id;
	}

	public void setComplate_id(String complate_id) {
		this.complate_id = complate_id;
	}

	public String getComplate_original_path() {
		return complate_original_path;
	}

	public void setComplate_original_path(String complate_original_path) {
		this.complate_original_path = complate_original_path;
	}

	public String getComplate_thumb_path() {
		return complate_thumb_path;
	}

	public void setComplate_thumb_path(String complate_thumb_path) {
		this.complate_thumb_path = complate_thumb_path;
	}

	public String getComplateremark() {
		return complateremark;
	}

	public void setComplateremark(String complateremark) {
		this.complateremark = complateremark;
	}

	@Override
	public String toString() {
		return "ChildComplateIngBean [complate_id=" + complate_id
				+ ", complate_original_path=" + complate_original_path
				+ ", complate_thumb_path=" + complate_thumb_path
				+ ", complateremark=" + complateremark + "]";
	}
	
	

}
