/*
 * Holds one group membership as a pair of ids, so a group with n members needs n instances. There
 * is no equals override, so duplicate pairs are not merged.
 */
package com.fennotix.wonder_3manager.bean.info;

import java.io.Serializable;

/**
 * 群组关系：群 id 与成员 id
 */
public class GroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String groupId;
	private String memberId;

	public GroupInfo() {
	}

	public GroupInfo(String groupId, String memberId) {
		this.groupId = groupId;
		this.memberId = memberId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

}
