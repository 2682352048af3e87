/*
 * Holds three strings (yd, sd, wd) and a list of strings named sd_days, all set by the constructor
 * and exposed through plain getters and setters. The list is kept as the caller's reference, not
 * copied.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.util.List;

public class ToSchoolTableBean {
	private String yd;
	
	private String sd;
	
	private String wd;
	
	private List<String> sd_days;

	public ToSchoolTableBean(String yd, String sd, String wd,
			List<String> sd_days) {
		super();
		this.yd = yd;
		this.sd = sd;
		this.wd = wd;
		this.sd_days = sd_days;
	}

	public String getYd() {
		return yd;
	}

	public void setYd(String yd) {
		this.yd = yd;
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

	public List<String> getSd_days() {
		return sd_days;
	}

	public void setSd_days(List<String> sd_days) {
		this.sd_days = sd_days;
	}

	
	
}
