/*
 * Carries the fields of one sent message as a plain mutable holder: length, type and service keys,
 * random number, result, both user ids, two flags, a reserved value and the send time. Every field
 * is public and also has a getter and setter, and both routes read and write the same field with
 * no checks. toString prints all twelve fields.
 */
package com.fennotix.wonder_3manager.config;

/**
 * 
 * @类功能说明 用于保存发送的信息的类
 */
public class MsgConfig {
	/** 消息包大小 */
	public int MESSAGE_LENGTH;
	/** 消息包类型 */
	public int TypeKey;
	/** 应用程序Key */
	public int ServiceKey;
	/** 服务 Key */
	public int ServiceItemIndex;
	/** 随机数 */
	public int RandomNum;
	/** 操作结果 */
	public int RESULT;
	/** 保存个人用户(个人的uid) */
	public String DestUserID;
	/** 保存发送方用户(目标的uid) */
	public String UserID;
	/** 目标用户是否在线 */
	public boolean SERVICE_P2P_MESSAGE;
	/** 是否立即发送 */
	public boolean DENSITY;
	/** 当类型为语音或者图片的时候,该值是判断后刷新allmessage的根据 */
	public int RESERVED_MSG;
	/** 发送时间 */
	public int SENDTIME;

	/**
	 * Leaves every int at 0, both booleans false and both user ids null until they are set through
	 * setters or direct field access.
	 */
	public MsgConfig() {
		super();
	}

	/**
	 * Arguments follow field order; destUserID comes before userID and both are String, so
	 * swapping them compiles without notice.
	 */
	public MsgConfig(int MESSAGE_LENGTH, int typeKey, int serviceKey,
			int serviceItemIndex, int randomNum, int rESULT, String destUserID,
			String userID, boolean sERVICE_P2P_MESSAGE, boolean dENSITY,
			int rESERVED_MSG, int sENDTIME) {
		super();
		// Only this parameter shares its field's exact name, so this. is needed here; the other
		// parameters differ in case and assign directly.
		this.MESSAGE_LENGTH = MESSAGE_LENGTH;
		TypeKey = typeKey;
		ServiceKey = serviceKey;
		ServiceItemIndex = serviceItemIndex;
		RandomNum = randomNum;
		RESULT = rESULT;
		DestUserID = destUserID;
		UserID = userID;
		SERVICE_P2P_MESSAGE = sERVICE_P2P_MESSAGE;
		DENSITY = dENSITY;
		RESERVED_MSG = rESERVED_MSG;
		SENDTIME = sENDTIME;
	}

	public int getMESSAGE_LENGTH() {
		return MESSAGE_LENGTH;
	}

	public void setMESSAGE_LENGTH(int mESSAGE_LENGTH) {
		MESSAGE_LENGTH = mESSAGE_LENGTH;
	}

	public int getTypeKey() {
		return TypeKey;
	}

	public void setTypeKey(int typeKey) {
		TypeKey = typeKey;
	}

	public int getServiceKey() {
		return ServiceKey;
	}

	public void setServiceKey(int serviceKey) {
		ServiceKey = serviceKey;
	}

	public int getServiceItemIndex() {
		return ServiceItemIndex;
	}

	public void setServiceItemIndex(int serviceItemIndex) {
		ServiceItemIndex = serviceItemIndex;
	}

	public int getRandomNum() {
		return RandomNum;
	}

	public void setRandomNum(int randomNum) {
		RandomNum = randomNum;
	}

	public int getRESULT() {
		return RESULT;
	}

	public void setRESULT(int rESULT) {
		RESULT = rESULT;
	}

	public String getDestUserID() {
		return DestUserID;
	}

	public void setDestUserID(String destUserID) {
		DestUserID = destUserID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public boolean getSERVICE_P2P_MESSAGE() {
		return SERVICE_P2P_MESSAGE;
	}

	public void setSERVICE_P2P_MESSAGE(boolean sERVICE_P2P_MESSAGE) {
		SERVICE_P2P_MESSAGE = sERVICE_P2P_MESSAGE;
	}

	public boolean getDENSITY() {
		return DENSITY;
	}

	public void setDENSITY(boolean dENSITY) {
		DENSITY = dENSITY;
	}

	public int getRESERVED_MSG() {
		return RESERVED_MSG;
	}

	public void setRESERVED_MSG(int rESERVED_MSG) {
		RESERVED_MSG = rESERVED_MSG;
	}

	public int getSENDTIME() {
		return SENDTIME;
	}

	public void setSENDTIME(int sENDTIME) {
		SENDTIME = sENDTIME;
	}

	@Override
	public String toString() {
		// Null user ids print as "null"; a new field has to be added to this string by hand.
		return "MsgConfig [MESSAGE_LENGTH=" + MESSAGE_LENGTH + ", TypeKey="
				+ TypeKey + ", ServiceKey=" + ServiceKey
				+ ", ServiceItemIndex=" + ServiceItemIndex + ", RandomNum="
				+ RandomNum + ", RESULT=" + RESULT + ", DestUserID="
				+ DestUserID + ", UserID=" + UserID
				+ ", SERVICE_P2P_MESSAGE=" + SERVICE_P2P_MESSAGE + ", DENSITY="
				+ DENSITY + ", RESERVED_MSG=" + RESERVED_MSG + ", SENDTIME="
				+ SENDTIME + "]";
	}

}
