/*
 * Three strings, creater_id, creater_name and creater_avatar, settable by constructor or setters.
 * It overrides neither equals nor hashCode, so two instances with the same creater_id are
 * distinct.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

/**
 * 回复对象：通知或作业的发布人，作为 "replay" 传给聊天界面。
 */
public class Replay implements Serializable {

	private static final long serialVersionUID = 1L;

	private String creater_id;
	private String creater_name;
	private String creater_avatar;

	/** for fastjson and the DAOs */
	public Replay() {
	}

	/**
	 * The order is id, name, avatar; all three are String, so misordered arguments compile.
	 */
	public Replay(String creater_id, String creater_name, String creater_avatar) {
		this.creater_id = creater_id;
		this.creater_name = creater_name;
		this.creater_avatar = creater_avatar;
	}

	public String getCreater_id() {
		return creater_id;
	}

	public void setCreater_id(String creater_id) {
		this.creater_id = creater_id;
	}

	public String getCreater_name() {
		return creater_name;
	}

	public void setCreater_name(String creater_name) {
		this.creater_name = creater_name;
	}

	public String getCreater_avatar() {
		return creater_avatar;
	}

	public void setCreater_avatar(String creater_avatar) {
		this.creater_avatar = creater_avatar;
	}
}
