package com.fennotix.wonder_3manager.bean.info;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * 一条聊天消息（单聊、班级、回复、群）
 */
public class ChatDamo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userid; // 本人 id
	private String destUserid; // 对方 id（班级消息里是发送人）
	private String destUserName; // 对方昵称
	private String headimg; // 头像
	private String content; // 文字，或语音/图片的本地路径
	private String yuyinlen; // 语音长度（秒）
	private String publishTime; // 时间
	private String sendNum; // 消息的唯一标识
	private String groupID; // 班级/群 id
	private String chatType; // "D" 单聊, "C" 班级, "R" 回复, "Q" 好友请求, "G" 群
	private int isMyself; // 1 自己发的, 0 收到的
	private int contentType; // 0 文字, 1 语音, 2 图片
	private int isSuccess; // 发送/下载状态: 0 进行中, 1 失败, 2 成功

	public ChatDamo() {
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getDestUserid() {
		return destUserid;
	}

	public void setDestUserid(String destUserid) {
		this.destUserid = destUserid;
	}

	public String getDestUserName() {
		return destUserName;
	}

	public void setDestUserName(String destUserName) {
		this.destUserName = destUserName;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getYuyinlen() {
		return yuyinlen;
	}

	public void setYuyinlen(String yuyinlen) {
		this.yuyinlen = yuyinlen;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getSendNum() {
		return sendNum;
	}

	public void setSendNum(String sendNum) {
		this.sendNum = sendNum;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public int getIsMyself() {
		return isMyself;
	}

	public void setIsMyself(int isMyself) {
		this.isMyself = isMyself;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * A message is the same message when sendNum, userid and isMyself agree: the key
	 * ChatRecordService matches rows on. A row read back from the database then equals the queued
	 * object it was stored from (ChattingPageActivity removes read ones from the offline queue).
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ChatDamo))
			return false;
		ChatDamo other = (ChatDamo) o;
		return isMyself == other.isMyself && TextUtils.equals(sendNum, other.sendNum)
				&& TextUtils.equals(userid, other.userid);
	}

	@Override
	public int hashCode() {
		int h = sendNum == null ? 0 : sendNum.hashCode();
		h = 31 * h + (userid == null ? 0 : userid.hashCode());
		return 31 * h + isMyself;
	}

}
