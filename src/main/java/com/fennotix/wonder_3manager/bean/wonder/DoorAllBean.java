/*
 * Holds a school-wide swipe summary: the total, swiped and not-swiped headcounts as strings, plus
 * a per-class list of AllSchoolDoorBean. Nothing here keeps the three counts consistent with each
 * other or with the list.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.util.ArrayList;
import java.util.List;

public class DoorAllBean{
	private String all;//总人数
    private String sd;//刷到人数
    private String wd;//未刷到人数
    /**
     * Empty by default. The full constructor and the setter put the caller's list in its place,
     * null included.
     */
    private List<AllSchoolDoorBean> list_class = new ArrayList<AllSchoolDoorBean>();
    
    
    public DoorAllBean() {}
    
	public DoorAllBean(String all, String sd, String wd,
			List<AllSchoolDoorBean> list_class) {
		this.all = all;
		this.sd = sd;
		this.wd = wd;
		this.list_class = list_class;
	}

	public String getAll() {
		return all;
	}
	public void setAll(String all) {
		this.all = all;
	}
	public String getSd() {
		return sd;
	}
	public void setSd(String sd) {
		this.sd = sd;
	}
	public String getWd() {
		return wd;
	}
	public void setWd(String wd) {
		this.wd = wd;
	}
	public List<AllSchoolDoorBean> getList_class() {
		return list_class;
	}
	public void setList_class(List<AllSchoolDoorBean> list_class) {
		this.list_class = list_class;
	}


   
}
