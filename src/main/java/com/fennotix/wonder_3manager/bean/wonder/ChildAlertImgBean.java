/*
 * Describes one image attached to a reminder: an id, a path to the original, a path to the
 * thumbnail and a remark, all strings. CheckAlertBean keeps a list of these for the reminder side.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;

/**
 * 提醒图片信息
 */
public class ChildAlertImgBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Identifies this image; the reminder's own id is held separately in CheckAlertBean.
	 */
	private String alert_id;//提醒图片id
	private String alert_original_path;//原图
	private String alert_thumb_path;//小图
	private String alert_remark;//	备注
	
	/**
	 * The only constructor requires all four values; there is no no-argument form.
	 */
	public ChildAlertImgBean(String alert_id, String alert_original_path,
			String alert_thumb_path, String alert_remark) {
		this.alert_id = alert_id;
		this.alert_original_path = alert_original_path;
		this.alert_thumb_path = alert_thumb_path;
		this.alert_remark = alert_remark;
	}

	public String getAlert_id() {
		return alert_id;
	}

	public void setAlert_id(String alert_id) {
		this.alert_id = alert_id;
	}

	public String getAlert_original_path() {
		return alert_original_path;
	}

	public void setAlert_original_path(String alert_original_path) {
		this.alert_original_path = alert_original_path;
	}

	public String getAlert_thumb_path() {
		return alert_thumb_path;
	}

	public void setAlert_thumb_path(String alert_thumb_path) {
		this.alert_thumb_path = alert_thumb_path;
	}

	public String getAlert_remark() {
		return alert_remark;
	}

	public void setAlert_remark(String alert_remark) {
		this.alert_remark = alert_remark;
	}

	@Override
	public String toString() {
		return "ChildAlertImgBean [alert_id=" + alert_id
				+ ", alert_original_path=" + alert_original_path
				+ ", alert_thumb_path=" + alert_thumb_path + ", alert_remark="
				+ alert_remark + "]";
	}
	
	
	
	

}
