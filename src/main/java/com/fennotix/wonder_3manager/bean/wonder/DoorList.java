/*
 * Holds a headcount summary for children, with the total, swiped and not-swiped counts as strings,
 * together with a list of ToSchoolDetailBean entries. The counts and the list are set
 * independently, and nothing here checks that they agree.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.util.ArrayList;
import java.util.List;

public class DoorList{

   private String all;//	所有孩子总人数
   private String yd;//已刷到人数
   private String wd;//未刷到
   /**
    * Stays empty unless the full constructor or setChild replaces it; a null argument then leaves
    * it null.
    */
   private List<ToSchoolDetailBean> child = new ArrayList<ToSchoolDetailBean>();
   
   
   public DoorList() {}
	
	public DoorList(String all, String yd, String wd,
			List<ToSchoolDetailBean> child) {
		this.all = all;
		this.yd = yd;
		this.wd = wd;
		this.child = child;
	}

	public String getAll() {
		return all;
	}
	public void setAll(String all) {
		this.all = all;
	}
	public String getYd() {
		return yd;
	}
	public void setYd(String yd) {
		this.yd = yd;
	}
	public String getWd() {
		return wd;
	}
	public void setWd(String wd) {
		this.wd = wd;
	}
	public List<ToSchoolDetailBean> getChild() {
		return child;
	}
	public void setChild(List<ToSchoolDetailBean> child) {
		this.child = child;
	}



   
}
