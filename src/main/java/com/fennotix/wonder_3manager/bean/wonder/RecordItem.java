/*
 * Groups Item entries under one goods record that has an id, a name, an icon url and a sort id.
 * The list is a LinkedList that starts empty. The full constructor and the setter put the caller's
 * list in its place.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.util.LinkedList;

public class RecordItem {
	private String goods_id;
	private String goods_name;
	private String icon_url;
	private String sort_id;

	/**
	 * Declared as LinkedList, so callers must pass that class rather than any List.
	 */
	private LinkedList<Item> yj_list = new LinkedList<Item>();

	public RecordItem() {
	}

	/**
	 * @param goods_id id
	 * @param goods_name 名称
	 * @param icon_url 图标地址
	 * @param sort_id 排序id
	 * @param yj_list 内容列表
	 */
	public RecordItem(String goods_id, String goods_name, String icon_url,
			String sort_id, LinkedList<Item> yj_list) {
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.icon_url = icon_url;
		this.sort_id = sort_id;
		this.yj_list = yj_list;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getSort_id() {
		return sort_id;
	}

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}

	public LinkedList<Item> getYj_list() {
		return yj_list;
	}

	public void setYj_list(LinkedList<Item> yj_list) {
		this.yj_list = yj_list;
	}

	@Override
	public String toString() {
		String temp = "日期:";
		return temp;
		
	}

}
