/*
 * Holds one class for class chat: its id, its name and the user it belongs to, all set through
 * setters after the no-argument constructor.
 */
package com.fennotix.wonder_3manager.bean.info;

import java.io.Serializable;

/**
 * 班级（班级聊天）
 */
public class ClassDemo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String userid; // 所属用户

	public ClassDemo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
