/*
 * Plain holder for one class record: eight string values covering the record's id, the school, the
 * grade, the class and the is-major flag, set through the constructor or the setters.
 * ClassInfoService writes each value to a local cache under its own key and rebuilds the object
 * from those keys.
 */
package com.fennotix.wonder_3manager.service.userinfo;

public class ClassInfo {

	private String CID;
	private String SCHOOLID;
	private String SCHOOLNAME;
	private String GRADEID;
	private String GRADENAME;
	private String CLASSID;
	private String CLASSNAME;
	/**
	 * Kept as a string, not a boolean; the service stores and returns whatever text it is given.
	 */
	private String ISMAJOR;

	public ClassInfo() {
	}

	/**
	 * ClassInfoService.getTeacherClassInfo passes its values by position in this order, so
	 * reordering the parameters would silently swap fields.
	 */
	public ClassInfo(String cID, String sCHOOLID, String sCHOOLNAME,
			String gRADEID, String gRADENAME, String cLASSID,
			String cLASSNAME, String iSMAJOR) {
		CID = cID;
		SCHOOLID = sCHOOLID;
		SCHOOLNAME = sCHOOLNAME;
		GRADEID = gRADEID;
		GRADENAME = gRADENAME;
		CLASSID = cLASSID;
		CLASSNAME = cLASSNAME;
		ISMAJOR = iSMAJOR;
	}

	public String getCID() {
		return CID;
	}

	public void setCID(String cID) {
		CID = cID;
	}

	public String getSCHOOLID() {
		return SCHOOLID;
	}

	public void setSCHOOLID(String sCHOOLID) {
		SCHOOLID = sCHOOLID;
	}

	public String getSCHOOLNAME() {
		return SCHOOLNAME;
	}

	public void setSCHOOLNAME(String sCHOOLNAME) {
		SCHOOLNAME = sCHOOLNAME;
	}

	public String getGRADEID() {
		return GRADEID;
	}

	public void setGRADEID(String gRADEID) {
		GRADEID = gRADEID;
	}

	public String getGRADENAME() {
		return GRADENAME;
	}

	public void setGRADENAME(String gRADENAME) {
		GRADENAME = gRADENAME;
	}

	public String getCLASSID() {
		return CLASSID;
	}

	public void setCLASSID(String cLASSID) {
		CLASSID = cLASSID;
	}

	public String getCLASSNAME() {
		return CLASSNAME;
	}

	public void setCLASSNAME(String cLASSNAME) {
		CLASSNAME = cLASSNAME;
	}

	public String getISMAJOR() {
		return ISMAJOR;
	}

	public void setISMAJOR(String iSMAJOR) {
		ISMAJOR = iSMAJOR;
	}

	
}
