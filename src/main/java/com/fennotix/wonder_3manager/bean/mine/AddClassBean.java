/*
 * Three id-and-name pairs of strings, for school, grade and class. It can be filled by setters
 * after the no-arg constructor or all at once through the six-argument constructor.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

/**
 * 老师新加的班级（add_class 的回复）。
 */
public class AddClassBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String school_id;
	private String school_name;
	private String grade_id;
	private String grade_name;
	private String class_id;
	private String class_name;

	/** for fastjson and the DAOs */
	public AddClassBean() {
	}

	/**
	 * Parameters run school, grade, class, with id before name in each pair; all six are String,
	 * so arguments passed in the wrong order still compile and land in the wrong fields.
	 */
	public AddClassBean(String school_id, String school_name, String grade_id, String grade_name, String class_id, String class_name) {
		this.school_id = school_id;
		this.school_name = school_name;
		this.grade_id = grade_id;
		this.grade_name = grade_name;
		this.class_id = class_id;
		this.class_name = class_name;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
}
