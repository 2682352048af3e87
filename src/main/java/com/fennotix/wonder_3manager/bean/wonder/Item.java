/*
 * Represents one selectable entry whose kind is chosen by TAG among the TITLE, ITEM and EMPTY
 * constants, with ITEM as the default. toString returns a fixed label for TITLE and yj_name for
 * every other kind. The entry also carries id, name, icon url, sort id, usage and theme strings
 * plus a selection flag.
 */
package com.fennotix.wonder_3manager.bean.wonder;

public class Item {

	public static final int TITLE = 0;
	/**
	 * toString tests only TITLE; ITEM serves as the default value of TAG, and EMPTY is not read
	 * anywhere in this class.
	 */
	public static final int ITEM = 17;
	public static final int EMPTY = 34;
	private int TAG = ITEM;
	
	
	private String yj_id;
	private String yj_name;
	private String icon_url;
	private String sort_id;
	private String is_used;
	
	private String theme;
	/**
	 * Starts false and changes only through setSelected.
	 */
	private boolean selected = false;

	public Item() {
	}
	/**
	 * @param yj_id
	 * @param yj_name
	 * @param icon_url
	 * @param sort_id
	 * @param is_used
	 */
	public Item(String yj_id, String yj_name, String icon_url, String sort_id,
			String is_used) {
		this.yj_id = yj_id;
		this.yj_name = yj_name;
		this.icon_url = icon_url;
		this.sort_id = sort_id;
		this.is_used = is_used;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public int getTAG() {
		return TAG;
	}

	public void setTAG(int tAG) {
		TAG = tAG;
	}

	public String getYj_id() {
		return yj_id;
	}

	public void setYj_id(String yj_id) {
		this.yj_id = yj_id;
	}

	public String getYj_name() {
		return yj_name;
	}

	public void setYj_name(String yj_name) {
		this.yj_name = yj_name;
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

	public String getIs_used() {
		return is_used;
	}

	public void setIs_used(String is_used) {
		this.is_used = is_used;
	}

	// 重写toString()
	@Override
	public String toString() {
		if(TAG==TITLE){
			return "类目";
		}
		return yj_name;
	}
	
}
