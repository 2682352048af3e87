/*
 * Holds one picture of a feed post. It is parsed from a reply whose keys original_path and
 * thumb_path reach the renamed setters, or it is built with the three-argument constructor.
 * Identity is id alone.
 */
package com.fennotix.wonder_3manager.bean.find;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * 动态的一张图片：原图和缩略图地址（上传中的动态两者都是本地路径）。
 */
public class FindImgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String img_big_url;// 原图
	private String img_small_url;// 缩略图
	/**
	 * Empty by default, and no constructor sets it, so remark reads as "" rather than null unless
	 * setRemark is called.
	 */
	private String remark = "";// 图片描述

	/** for fastjson and the DAOs */
	public FindImgBean() {
	}

	/**
	 * original_path fills img_big_url and thumb_path fills img_small_url, the same pairing the
	 * annotated setters use when parsing.
	 */
	public FindImgBean(String id, String original_path, String thumb_path) {
		this.id = id;
		this.img_big_url = original_path;
		this.img_small_url = thumb_path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_big_url() {
		return img_big_url;
	}

	@JSONField(name = "original_path")
	public void setImg_big_url(String img_big_url) {
		this.img_big_url = img_big_url;
	}

	public String getImg_small_url() {
		return img_small_url;
	}

	@JSONField(name = "thumb_path")
	public void setImg_small_url(String img_small_url) {
		this.img_small_url = img_small_url;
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
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		FindImgBean other = (FindImgBean) obj;
		return (id == null ? other.id == null : id.equals(other.id));
	}
}
