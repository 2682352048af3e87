package com.fennotix.wonder_3manager.widget;

/**
 * 通讯录排序用的一项：名字、首字母（A-Z 或 #）、用户 id、头像。
 */
public class SortModel {

	private String name;		// 显示的名字
	private String sortLetters;	// 首字母
	private String userid;
	private String headimg;
	private boolean div = true;	// 行下是否画分割线

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public boolean isDiv() {
		return div;
	}

	public void setDiv(boolean div) {
		this.div = div;
	}
}
