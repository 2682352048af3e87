/*
 * Groups the keywords of one displayed row in a public list that callers fill directly; a new
 * package starts with that list empty.
 */
package com.fennotix.wonder_3manager.bean.arbook.market;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 热搜关键字的一行：SearchActivity 按屏幕宽度把关键字分成若干行，每行一个 SearchPackage。
 */
public class SearchPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 这一行的关键字（第一行的第一个是空的“热搜”标签） */
	public LinkedList<SearchBean> list = new LinkedList<SearchBean>();

	public SearchPackage() {
	}
}
