/*
 * Holds a friend group or chat group together with its members, each one a nested ChatEntity. The
 * five-argument constructor leaves id at 0 and staffs null, so callers must set or check the
 * member list before using it; the seven-argument constructor takes both. Neither class overrides
 * equals, so lists compare entries by reference.
 */
package com.fennotix.wonder_3manager.bean.info;

import java.io.Serializable;
import java.util.List;

/**
 * 好友分组/群组，staffs 是其成员
 */
public class FriendGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String userid; // 群组 id
	/**
	 * Stored as given and never derived from staffs, so setStaffs does not update it and the two
	 * can disagree.
	 */
	private int count; // 成员数
	private String signature;
	private String headimg;
	private String remarkName;
	/**
	 * Stays null after the no-argument and the five-argument constructors.
	 */
	private List<ChatEntity> staffs; // 成员

	public FriendGroup() {
	}

	public FriendGroup(String userid, int count, String signature, String headimg, String remarkName) {
		this.userid = userid;
		this.count = count;
		this.signature = signature;
		this.headimg = headimg;
		this.remarkName = remarkName;
	}

	public FriendGroup(int id, String userid, int count, String signature, String headimg, String remarkName, List<ChatEntity> staffs) {
		this.id = id;
		this.userid = userid;
		this.count = count;
		this.signature = signature;
		this.headimg = headimg;
		this.remarkName = remarkName;
		this.staffs = staffs;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public List<ChatEntity> getStaffs() {
		return staffs;
	}

	/**
	 * Stores the list that was passed, not a copy, so later changes the caller makes show through
	 * getStaffs.
	 */
	public void setStaffs(List<ChatEntity> staffs) {
		this.staffs = staffs;
	}

	/**
	 * 一个联系人（好友、班级成员、新朋友）
	 */
	public static class ChatEntity implements Serializable {
		private static final long serialVersionUID = 1L;

		private String userid;
		private String petName; // 昵称
		private String signature; // 签名
		private String headimg; // 头像
		private String remarkName; // 备注名
		private String groupid; // 所在班级/群
		private String status; // 好友请求的状态
		/**
		 * Stays 0 until setId is called, because no constructor takes it.
		 */
		private int id;

		public ChatEntity() {
		}

		public ChatEntity(String userid, String petName, String signature, String headimg, String remarkName) {
			this.userid = userid;
			this.petName = petName;
			this.signature = signature;
			this.headimg = headimg;
			this.remarkName = remarkName;
		}

		public ChatEntity(String userid, String petName, String signature, String headimg, String remarkName, String groupid) {
			this.userid = userid;
			this.petName = petName;
			this.signature = signature;
			this.headimg = headimg;
			this.remarkName = remarkName;
			this.groupid = groupid;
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

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getHeadimg() {
			return headimg;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}

		public String getRemarkName() {
			return remarkName;
		}

		public void setRemarkName(String remarkName) {
			this.remarkName = remarkName;
		}

		public String getGroupid() {
			return groupid;
		}

		public void setGroupid(String groupid) {
			this.groupid = groupid;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}

}
