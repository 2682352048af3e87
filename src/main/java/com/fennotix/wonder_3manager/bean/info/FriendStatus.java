/*
 * Pairs a user id with an online flag kept as text. There is no no-argument constructor, so both
 * values have to be given when an instance is created.
 */
package com.fennotix.wonder_3manager.bean.info;

import java.io.Serializable;

/**
 * 好友在线状态
 */
public class FriendStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userid;
	private String isonline;

	public FriendStatus(String userid, String isonline) {
		this.userid = userid;
		this.isonline = isonline;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIsonline() {
		return isonline;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}

}
