/*
 * Pairs an int image resource id with its text, set through the two-argument constructor or the
 * setters.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

/**
 * 帮助页的一页：图片资源和说明文字。
 */
public class Help implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 when the bean is built with the no-arg constructor and setRes is never called.
	 */
	private int res;// 图片资源 id
	private String text;// 说明

	/** for fastjson and the DAOs */
	public Help() {
	}

	public Help(int res, String text) {
		this.res = res;
		this.text = text;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
