/*
 * Describes one class entry under a grade for the registration page: an id, a name, a sort id and
 * a flag, all strings, plus parentName. Only the default constructor exists, so every field stays
 * null until its setter runs.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

/**
 * 注册j5页面班级信息，子班级信息
 */
public class Registj5ChildClassBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String class_id;//班级类型id
	private String class_name;//班级类型名称
	private String class_sort_id;//排序id
	private String class_grade_flag;//班级类型标识
	
	
	/**
	 * Not filled with the other four values. Callers set it on its own to record the name of the
	 * enclosing group.
	 */
	private String parentName;//上一级分组

	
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


	public String getClass_sort_id() {
		return class_sort_id;
	}


	public void setClass_sort_id(String class_sort_id) {
		this.class_sort_id = class_sort_id;
	}


	public String getClass_grade_flag() {
		return class_grade_flag;
	}


	public void setClass_grade_flag(String class_grade_flag) {
		this.class_grade_flag = class_grade_flag;
	}


	public String getParentName() {
		return parentName;
	}


	public void setParentName(String parentName) {
		this.parentName = parentName;
	}


	
	

}
