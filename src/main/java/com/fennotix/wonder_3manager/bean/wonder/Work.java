package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

/**
 * 一条作业（get_zy_info 里的 list 项）。
 */
public class Work implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String create_time;
	private String creater_id;
	private String creater_name;
	private String creater_avatar;
	private String creater_role;
	private String is_replay;
	private String title;
	private String remark;
	private String img_path;

	/** for fastjson and the DAOs */
	public Work() {
	}

	public Work(String id, String create_time, String creater_id, String creater_name, String creater_avatar, String creater_role, String is_replay, String title, String remark, String img_path) {
		this.id = id;
		this.create_time = create_time;
		this.creater_id = creater_id;
		this.creater_name = creater_name;
		this.creater_avatar = creater_avatar;
		this.creater_role = creater_role;
		this.is_replay = is_replay;
		this.title = title;
		this.remark = remark;
		this.img_path = img_path;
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

	public String getIs_replay() {
		return is_replay;
	}

	public void setIs_replay(String is_replay) {
		this.is_replay = is_replay;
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

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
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
		Work other = (Work) obj;
		return (id == null ? other.id == null : id.equals(other.id));
	}
}
