/*
 * Holds one posted item (creation time, creator details, reply flag, title, remark and a list of
 * images) as plain strings plus a list. The constructor fills every field at once. Identity comes
 * from id alone: equals and hashCode ignore all other fields, so these beans can serve as keys in
 * sets or maps, or be deduplicated, by id.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;
import java.util.List;

public class SchInfoBean implements Serializable {
	private String id;
	
	private String create_time;
	
	private String creater_id;
	
	private String creater_name;

	private String creater_avatar;

	/**
	 * The avatar accessors sit above the field declarations they belong to, but work on
	 * creater_avatar like the others.
	 */
	public String getCreater_avatar() {
		return creater_avatar;
	}
	public void setCreater_avatar(String creater_avatar) {
		this.creater_avatar = creater_avatar;
	}

	private String creater_role;
	
	private String is_replay;
	
	private String title;

	private String remark;
	
	/**
	 * The constructor and setter store the caller's list reference as it is, so later changes to
	 * that list show through this bean.
	 */
	private List<Schinfo_Image> img_list;

	public SchInfoBean(String id, String create_time, String creater_id, String creater_name, String creater_avatar,
					   String creater_role, String is_replay, String title, String remark,
					   List<Schinfo_Image> img_list) {
		super();
		this.id = id;
		this.create_time = create_time;
		this.creater_id = creater_id;
		this.creater_name = creater_name;
		this.creater_avatar = creater_avatar;
		this.creater_role = creater_role;
		this.is_replay = is_replay;
		this.title = title;
		this.remark = remark;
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

	/**
	 * The creator accessors use the prefix getCreate_/setCreate_ while the fields are named
	 * creater_, so callers must use these method names.
	 */
	public String getCreate_id() {
		return creater_id;
	}

	public void setCreate_id(String creater_id) {
		this.creater_id = creater_id;
	}

	public String getCreate_name() {
		return creater_name;
	}

	public void setCreate_name(String creater_name) {
		this.creater_name = creater_name;
	}

	public String getCreate_role() {
		return creater_role;
	}

	public void setCreate_role(String creater_role) {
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

	public List<Schinfo_Image> getImg_list() {
		return img_list;
	}

	public void setImg_list(List<Schinfo_Image> img_list) {
		this.img_list = img_list;
	}

	/**
	 * Hashes only id, with a null id giving 31, so the result matches equals, which also looks at
	 * id alone.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes rather than using instanceof means a subclass instance never equals a
		// SchInfoBean, even with the same id.
		if (getClass() != obj.getClass())
			return false;
		SchInfoBean other = (SchInfoBean) obj;
		// Beans with ids "7" and "7" are equal even if their titles differ; two beans with null
		// ids are also equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
}
