/*
 * An immutable id-and-name pair for one class. getClassPick hands the chosen one to its listener.
 */
package com.fennotix.wonder_3manager.service.userinfo;

/**
 * 学校里的一个班级
 */
public class SchoolClass {

	private String id;
	private String name;

	public SchoolClass(String id, String name) {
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
