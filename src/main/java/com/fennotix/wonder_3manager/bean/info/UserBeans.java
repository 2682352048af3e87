package com.fennotix.wonder_3manager.bean.info;

import java.io.Serializable;

/**
 * 通讯录的用户列表项。ContactActivity 和 ClassMemberListActivity 只声明 List&lt;UserBeans&gt;，
 * 不读写任何成员。
 */
public class UserBeans implements Serializable {
	private static final long serialVersionUID = 1L;
}
