/*
 * Carries the details of an app release as a plain serializable holder: a version string, an
 * integer build number, two flag strings, a package path and release notes. Values go in through
 * the full constructor or the setters and come out through the getters. The class checks, converts
 * and compares nothing.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;

/**
 * 版本信息
 */
public class AppUpdateBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String ver;//版本号
	/**
	 * An int, so it reads 0 until it is set. It is the only numeric version value here; ver stays
	 * free text.
	 */
	private int ver_code;//编译号
	private String is_up;//升级等级
	private String is_qzup;//强制升级标识
	private String file_path;//最新的apk路径
	private String remark;//内容
	
	public AppUpdateBean() {}
	public AppUpdateBean(String ver, int ver_code, String is_up,
			String is_qzup, String file_path, String remark) {
		this.ver = ver;
		this.ver_code = ver_code;
		this.is_up = is_up;
		this.is_qzup = is_qzup;
		this.file_path = file_path;
		this.remark = remark;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public int getVer_code() {
		return ver_code;
	}
	public void setVer_code(int ver_code) {
		this.ver_code = ver_code;
	}
	public String getIs_up() {
		return is_up;
	}
	public void setIs_up(String is_up) {
		this.is_up = is_up;
	}
	public String getIs_qzup() {
		return is_qzup;
	}
	public void setIs_qzup(String is_qzup) {
		this.is_qzup = is_qzup;
	}
	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	@Override
	public String toString() {
		return "AppUpdateBean [ver=" + ver + ", ver_code=" + ver_code
				+ ", is_up=" + is_up + ", is_qzup=" + is_qzup + ", file_path="
				+ file_path + ", remark=" + remark + "]";
	}
	
	

}
