/*
 * Holds one row of the conversation list: who the conversation is with, their names and avatar,
 * the time and text of the latest message, its type code and the unread count. The nine-argument
 * constructor sets each field in declaration order, and nothing is derived from another field.
 */
package com.fennotix.wonder_3manager.bean.info;

import java.io.Serializable;

/**
 * 消息列表的一行（一个会话）
 */
public class InformationListDemo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String friendID; // 会话对象 id（好友、班级…）
	private String userid; // 本人 id
	/**
	 * petName and remarkName are both kept, and neither falls back to the other here.
	 */
	private String petName;
	private String remarkName;
	private String headimg;
	private String time;
	private String lastcontent; // 最新一条信息内容
	private String infomationType; // "D" "C" "R" "Q" "G"
	/**
	 * Starts at 0 for an instance built by the no-argument constructor. Nothing here caps or
	 * checks it, so a negative count is kept as is.
	 */
	private int infoNum; // 未读条数

	public InformationListDemo() {
	}

	public InformationListDemo(String friendID, String userid, String petName, String remarkName, String headimg, String time, String lastcontent, String infomationType, int infoNum) {
		this.friendID = friendID;
		this.userid = userid;
		this.petName = petName;
		this.remarkName = remarkName;
		this.headimg = headimg;
		this.time = time;
		this.lastcontent = lastcontent;
		this.infomationType = infomationType;
		this.infoNum = infoNum;
	}

	public String getFriendID() {
		return friendID;
	}

	public void setFriendID(String friendID) {
		this.friendID = friendID;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPetName() {
		return petName;
	}

	public void setPetName(String petName) {
		this.petName = petName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLastcontent() {
		return lastcontent;
	}

	public void setLastcontent(String lastcontent) {
		this.lastcontent = lastcontent;
	}

	public String getInfomationType() {
		return infomationType;
	}

	public void setInfomationType(String infomationType) {
		this.infomationType = infomationType;
	}

	public int getInfoNum() {
		return infoNum;
	}

	public void setInfoNum(int infoNum) {
		this.infoNum = infoNum;
	}

}
