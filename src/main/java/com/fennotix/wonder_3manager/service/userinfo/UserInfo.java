/*
 * Plain holder for one user's profile as seven strings, with an empty constructor, an all-fields
 * constructor and a getter/setter pair per field. UserInfoService builds one from cached values in
 * gettUserInfo and copies each field back into the cache in putUserInfo.
 */
package com.fennotix.wonder_3manager.service.userinfo;

public class UserInfo {
	private String PID;
	private String PNAME;
	private String ROLE;
	private String PAVATAR;
	private String PSEX;
	private String PMOBILE;
	private String EMAIL;
	
	public UserInfo() {
		super();
	}
	/**
	 * Parameters run id, name, role, avatar, sex, mobile, email, so role is third; positional
	 * callers must keep this order.
	 */
	public UserInfo(String pID, String pNAME, String rOLE, String pAVATAR,
			String pSEX, String pMOBILE, String eMAIL) {
		super();
		PID = pID;
		PNAME = pNAME;
		ROLE = rOLE;
		PAVATAR = pAVATAR;
		PSEX = pSEX;
		PMOBILE = pMOBILE;
		EMAIL = eMAIL;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getPNAME() {
		return PNAME;
	}
	public void setPNAME(String pNAME) {
		PNAME = pNAME;
	}
	public String getROLE() {
		return ROLE;
	}
	public void setROLE(String rOLE) {
		ROLE = rOLE;
	}
	public String getPAVATAR() {
		return PAVATAR;
	}
	public void setPAVATAR(String pAVATAR) {
		PAVATAR = pAVATAR;
	}
	public String getPSEX() {
		return PSEX;
	}
	public void setPSEX(String pSEX) {
		PSEX = pSEX;
	}
	public String getPMOBILE() {
		return PMOBILE;
	}
	public void setPMOBILE(String pMOBILE) {
		PMOBILE = pMOBILE;
	}
	public String getEMAIL() {
		return EMAIL;
	}
	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}
	
}
