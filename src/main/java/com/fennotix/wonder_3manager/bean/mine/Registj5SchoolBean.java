/*
 * An id and a name fixed by the constructor and readable only through getters; with no equals
 * override, two instances compare by identity.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

/**
 * 学校（注册、添加班级时选择）
 */
public class Registj5SchoolBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public Registj5SchoolBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
