/*
 * Describes one grade for the registration page through id, name, sort id and flag strings, and
 * holds that grade's classes as a list of Registj5ChildClassBean. Only the default constructor
 * exists. The list is null until setList runs, so readers must check it before they iterate.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;
import java.util.List;

/**
 * 注册j5页面班级信息
 */
public class Registj5ClassBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String grade_id;//年级id
	private String grade_name;//年级类型名称
	private String grade_sort_id;//排序id
	private String grade_grade_flag;//年级类型标识
	private List<Registj5ChildClassBean> list;//子班级列表
	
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
	public String getGrade_sort_id() {
		return grade_sort_id;
	}
	public void setGrade_sort_id(String grade_sort_id) {
		this.grade_sort_id = grade_sort_id;
	}
	public String getGrade_grade_flag() {
		return grade_grade_flag;
	}
	public void setGrade_grade_flag(String grade_grade_flag) {
		this.grade_grade_flag = grade_grade_flag;
	}
	public List<Registj5ChildClassBean> getList() {
		return list;
	}
	/**
	 * Stores the given list itself, so later changes the caller makes to it show up here, and a
	 * null argument leaves the field null.
	 */
	public void setList(List<Registj5ChildClassBean> list) {
		this.list = list;
	}
	
	
}
