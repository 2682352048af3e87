/*
 * A mutable id-and-name pair. The no-argument constructor and setters let it be filled field by
 * field.
 */
package com.fennotix.wonder_3manager.service.userinfo;

/**
 * 校长所在的学校
 */
public class School {

	private String id;
	private String name;

	public School() {
	}

	public School(String id, String name) {
		this.id = id;
		this.name = name;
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

}
