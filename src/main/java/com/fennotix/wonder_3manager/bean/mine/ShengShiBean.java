/*
 * Id, name, short name and sort key, all strings set once by the constructor and read through
 * getters.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

/**
 * 省或市（注册、添加班级时选择）
 */
public class ShengShiBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String call_name; // 简称
	/**
	 * Held as a string, not a number: compared as text, "10" sorts before "9".
	 */
	private String sortId; // 排序

	public ShengShiBean(String id, String name, String call_name, String sortId) {
		this.id = id;
		this.name = name;
		this.call_name = call_name;
		this.sortId = sortId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCall_name() {
		return call_name;
	}

	public String getSortId() {
		return sortId;
	}

}
