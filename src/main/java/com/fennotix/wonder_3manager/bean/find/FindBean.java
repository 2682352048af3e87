/*
 * Holds one feed post, either parsed from the list reply or built locally for a post that is still
 * uploading. Counts and flags from the server stay as strings, while the two local view flags are
 * booleans that the server fields never touch. Identity rests on id alone, so a local upload and a
 * server post are told apart only by their ids.
 */
package com.fennotix.wonder_3manager.bean.find;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态（旺豆圈 / 好友动态）一条。
 * Fields follow the keys of get_info_list; is_yibu marks a post still uploading (its id is the local fid),
 * is_shouqi whether a long remark shows collapsed (true at first).
 */
public class FindBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String create_time;
	private String creater_id;
	private String creater_name;
	private String creater_avatar;
	private String creater_role;
	private String remark;
	private String allow_del;
	private String is_digg_good;
	private String digg_count;
	private String common_count;
	/**
	 * The list starts empty, so a post parsed without img_list can be iterated without a null
	 * check. The twelve-argument constructor and setImg_list replace it with whatever is passed,
	 * including null.
	 */
	private List<FindImgBean> img_list = new ArrayList<FindImgBean>();// 图片列表
	/**
	 * Defaults to false, so a post counts as finished unless a caller sets this flag.
	 */
	private boolean is_yibu;// true: 正在后台上传
	/**
	 * Starts as true, so a new post shows collapsed. No constructor changes it.
	 */
	private boolean is_shouqi = true;// true: 长内容收起显示

	/** for fastjson and the DAOs */
	public FindBean() {
	}

	/**
	 * Fills every server field, while is_yibu and is_shouqi keep their defaults of false and true.
	 */
	public FindBean(String id, String create_time, String creater_id, String creater_name, String creater_avatar, String creater_role, String remark, String allow_del, String is_digg_good, String digg_count, String common_count, List<FindImgBean> img_list) {
		this.id = id;
		this.create_time = create_time;
		this.creater_id = creater_id;
		this.creater_name = creater_name;
		this.creater_avatar = creater_avatar;
		this.creater_role = creater_role;
		this.remark = remark;
		this.allow_del = allow_del;
		this.is_digg_good = is_digg_good;
		this.digg_count = digg_count;
		this.common_count = common_count;
		this.img_list = img_list;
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

	public String getCreater_id() {
		return creater_id;
	}

	public void setCreater_id(String creater_id) {
		this.creater_id = creater_id;
	}

	public String getCreater_name() {
		return creater_name;
	}

	public void setCreater_name(String creater_name) {
		this.creater_name = creater_name;
	}

	public String getCreater_avatar() {
		return creater_avatar;
	}

	public void setCreater_avatar(String creater_avatar) {
		this.creater_avatar = creater_avatar;
	}

	public String getCreater_role() {
		return creater_role;
	}

	public void setCreater_role(String creater_role) {
		this.creater_role = creater_role;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAllow_del() {
		return allow_del;
	}

	public void setAllow_del(String allow_del) {
		this.allow_del = allow_del;
	}

	public String getIs_digg_good() {
		return is_digg_good;
	}

	public void setIs_digg_good(String is_digg_good) {
		this.is_digg_good = is_digg_good;
	}

	public String getDigg_count() {
		return digg_count;
	}

	public void setDigg_count(String digg_count) {
		this.digg_count = digg_count;
	}

	public String getCommon_count() {
		return common_count;
	}

	public void setCommon_count(String common_count) {
		this.common_count = common_count;
	}

	public List<FindImgBean> getImg_list() {
		return img_list;
	}

	public void setImg_list(List<FindImgBean> img_list) {
		this.img_list = img_list;
	}

	/**
	 * This is the bean-style getter for a boolean named is_yibu; it and setIs_yibu address the
	 * same field.
	 */
	public boolean isIs_yibu() {
		return is_yibu;
	}

	public void setIs_yibu(boolean is_yibu) {
		this.is_yibu = is_yibu;
	}

	/** true while the long remark is shown collapsed */
	public boolean isIs_shouqied() {
		// Reads is_shouqi even though the method name ends in -ed. setIs_shouqi and setIs_shouqied
		// both write that one field, so either setter changes what this returns.
		return is_shouqi;
	}

	public void setIs_shouqi(boolean is_shouqi) {
		this.is_shouqi = is_shouqi;
	}

	public void setIs_shouqied(boolean is_shouqied) {
		this.is_shouqi = is_shouqied;
	}

	/** Equal when id matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		// A null id hashes to 31, and any two posts with null ids are equal.
		result = 31 * result + (id == null ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		FindBean other = (FindBean) obj;
		return (id == null ? other.id == null : id.equals(other.id));
	}
}
