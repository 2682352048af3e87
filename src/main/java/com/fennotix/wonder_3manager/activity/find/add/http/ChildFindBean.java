/*
 * Describes one second-level category: a numeric id, a parent id, a title and a sort key, plus two
 * view-state fields for a selected flag and a list position. Unlike ChannelInfoBean it is not
 * Serializable, and it is filled only through its no-argument constructor and setters.
 */
package com.fennotix.wonder_3manager.activity.find.add.http;

/**
 * 达人频道的二级类型
 */
public class ChildFindBean {

	private int id;
	private String parent_id;
	private String title;
	private String sort_id;
	private int selected; // 1 已选, 0 其他
	private int orderId; // 在列表里的位置

	public ChildFindBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSort_id() {
		return sort_id;
	}

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

}
