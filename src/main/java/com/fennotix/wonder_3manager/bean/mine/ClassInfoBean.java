/*
 * A grade name and a class name as strings, set through either constructor or the setters.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

/**
 * 班级选择轮的一项：年级名和班级名。
 */
public class ClassInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String grade_name;
	private String class_name;

	/** for fastjson and the DAOs */
	public ClassInfoBean() {
	}

	/**
	 * Grade name comes first; both are String, so swapping them compiles unnoticed.
	 */
	public ClassInfoBean(String grade_name, String class_name) {
		this.grade_name = grade_name;
		this.class_name = class_name;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
}
