/*
 * Holds the comment's own id, creation time, author id, name and avatar, and the text. equals and
 * hashCode rely on the comment id only, not on user_id, so two comments by the same user stay
 * distinct.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

/**
 * 动态的一条评论（get_comment_list）。
 */
public class FindGetPingLunBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String create_time;
	private String user_id;
	private String user_name;
	private String user_avatar;
	private String comment;

	/** for fastjson and the DAOs */
	public FindGetPingLunBean() {
	}

	/**
	 * Six String parameters in field order; id is the comment's own id and user_id the author's,
	 * and swapping them compiles.
	 */
	public FindGetPingLunBean(String id, String create_time, String user_id, String user_name, String user_avatar, String comment) {
		this.id = id;
		this.create_time = create_time;
		this.user_id = user_id;
		this.user_name = user_name;
		this.user_avatar = user_avatar;
		this.comment = comment;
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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/** Equal when id matches: the lists replace such an item instead of adding it twice. */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (id == null ? 0 : id.hashCode());
		// Gives 31 plus the id's hash, or 31 when id is null.
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		FindGetPingLunBean other = (FindGetPingLunBean) obj;
		// Comments with the same id but different text are equal; two comments with null ids are
		// also equal.
		return (id == null ? other.id == null : id.equals(other.id));
	}
}
