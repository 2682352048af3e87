/*
 * Records one reminder from a parent and how staff completed it. It holds the sender's id, name
 * and avatar, the reminder's title, text, time and images, a status string, and the completion
 * time, teacher, remark and images. The image lists hold ChildAlertImgBean and
 * ChildComplateImgBean values. The no-argument constructor leaves both lists empty rather than
 * null; the full constructor and the list setters replace them with whatever is passed, null
 * included.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提醒和完成家长信息
 */
public class CheckAlertBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String id;//该条信息id
	private String parent_id;//家长id
	private String parent_name;//家长名字
	private String parent_avatar;//家长头像
	private String alert_title;//提醒标题
	private String alert_info;//提醒内容
	private String alert_time;//提醒时间
	/**
	 * Kept as a plain string; nothing in this class interprets its value.
	 */
	private String status;//完成状态
	/**
	 * Starts as an empty list, so a bean built with the no-argument constructor can be iterated
	 * without a null check.
	 */
	private List<ChildAlertImgBean> alert_img = new ArrayList<ChildAlertImgBean>();//提醒图片信息
	private String complate_time;//完成时间
	private String complate_teacher;//完成老师
	private String complate_remark;//完成备注
	private List<ChildComplateImgBean> complate_img = new ArrayList<ChildComplateImgBean>();//完成图片信息
	
	
	public CheckAlertBean() {}
	
	/**
	 * The list arguments are assigned directly, so the bean and the caller share the same list
	 * objects, and a null argument leaves the field null.
	 */
	public CheckAlertBean(String id, String parent_id, String parent_name,
			String parent_avatar, String alert_title, String alert_info,
			String alert_time, String status, String complate_time,
			String complate_teacher, String complate_remark,
			List<ChildAlertImgBean> alertBean,
			List<ChildComplateImgBean> complateBean) {
		
		this.id = id;
		this.parent_id = parent_id;
		this.parent_name = parent_name;
		this.parent_avatar = parent_avatar;
		this.alert_title = alert_title;
		this.alert_info = alert_info;
		this.alert_time = alert_time;
		this.status = status;
		this.complate_time = complate_time;
		this.complate_teacher = complate_teacher;
		this.complate_remark = complate_remark;
		this.alert_img = alertBean;
		this.complate_img = complateBean;
	}




	public String getId() {
		return id;
	}




	public void setId(String id) {
		this.id = id;
	}




	public String getParent_id() {
		return parent_id;
	}




	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}




	public String getParent_name() {
		return parent_name;
	}




	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}




	public String getParent_avatar() {
		return parent_avatar;
	}




	public void setParent_avatar(String parent_avatar) {
		this.parent_avatar = parent_avatar;
	}




	public String getAlert_title() {
		return alert_title;
	}


	public void setAlert_title(String alert_title) {
		this.alert_title = alert_title;
	}


	public String getAlert_info() {
		return alert_info;
	}


	public void setAlert_info(String alert_info) {
		this.alert_info = alert_info;
	}



	public String getAlert_time() {
		return alert_time;
	}


	public void setAlert_time(String alert_time) {
		this.alert_time = alert_time;
	}



	public String getStatus() {
		return status;
	}



	public void setStatus(String status) {
		this.status = status;
	}


	/**
	 * The accessor pair is named alertBean while the field is alert_img. Anything that derives
	 * property names from accessors sees alertBean.
	 */
	public List<ChildAlertImgBean> getAlertBean() {
		return alert_img;
	}


	public void setAlertBean(List<ChildAlertImgBean> alertBean) {
		this.alert_img = alertBean;
	}


	public String getComplate_time() {
		return complate_time;
	}


	public void setComplate_time(String complate_time) {
		this.complate_time = complate_time;
	}


	public String getComplate_teacher() {
		return complate_teacher;
	}


	public void setComplate_teacher(String complate_teacher) {
		this.complate_teacher = complate_teacher;
	}


	public String getComplate_remark() {
		return complate_remark;
	}


	public void setComplate_remark(String complate_remark) {
		this.complate_remark = complate_remark;
	}

	
	/**
	 * Follows the same naming split as the reminder images: the complate_img field is exposed as
	 * complateBean.
	 */
	public List<ChildComplateImgBean> getComplateBean() {
		return complate_img;
	}




	public void setComplateBean(List<ChildComplateImgBean> complateBean) {
		this.complate_img = complateBean;
	}




	@Override
	public String toString() {
		return "AlertFinishParentBean [id=" + id + ", parent_id=" + parent_id
				+ ", parent_name=" + parent_name + ", parent_avatar="
				+ parent_avatar + ", alert_title=" + alert_title
				+ ", alert_info=" + alert_info + ", alert_time=" + alert_time
				+ ", status=" + status + ", alertBean=" + alert_img
				+ ", complate_time=" + complate_time + ", complate_teacher="
				+ complate_teacher + ", complate_remark=" + complate_remark
				+ ", complateBean=" + complate_img + "]";
	}

	

}
