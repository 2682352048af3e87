package com.fennotix.wonder_3manager.bean;

import java.io.Serializable;

/**
 * 校园服务入口：名称和图标地址（图标地址目前都传空串）。
 * Put into a Bundle as a list, hence Serializable.
 */
public class Serviceitem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;// 服务名称
	private String icon;// 图标地址

	/** for fastjson and the DAOs */
	public Serviceitem() {
	}

	public Serviceitem(String name, String icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
