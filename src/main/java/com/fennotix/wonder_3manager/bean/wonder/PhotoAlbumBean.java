/*
 * Holds a photo album in one of two shapes, depending on the constructor. One shape is header
 * data: id, creation time, title, logo url, remark, child count and week. The other is a time
 * string with a list of AlbumImageBean. Equality and hashing use only id. getClasstime turns the
 * creation time into a yyyyMMdd-style string.
 */
package com.fennotix.wonder_3manager.bean.wonder;

import java.io.Serializable;
import java.util.List;

/**
 * 相册
 */
public class PhotoAlbumBean implements Serializable{
	private static final long serialVersionUID = -1138280025833701177L;
	private String id;
	private String create_time;
	private String title; 
	private String logo_url; 
	private String week; 
	private String remark;
	private String child_count;
	private List<AlbumImageBean> list;
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public PhotoAlbumBean(String id, String create_time, String title, String logo_url,
			String remark, String child_count,String week) {
		this.id = id;
		this.create_time = create_time;
		this.title = title;
		this.logo_url = logo_url;
		this.remark = remark;
		this.child_count = child_count;
		this.week = week;
	}
	
	/**
	 * Leaves id null, so every album built this way equals every other one built this way and
	 * hashes to 31.
	 */
	public PhotoAlbumBean(String time, List<AlbumImageBean> list) {
		create_time = time;
		this.list = list;
	}

	/**
	 * getImageList and getImage return the same list; setImageList replaces it.
	 */
	public List<AlbumImageBean> getImageList(){
		return list;
	}
	
	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String time) {
		create_time = time;
	}
	
	public List<AlbumImageBean> getImage() {
		return list;
	}

	public void setImageList(List<AlbumImageBean> imageInfos) {
		this.list = imageInfos;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLogo_url() {
		return logo_url;
	}
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getChild_count() {
		return child_count;
	}
	public void setChild_count(String child_count) {
		this.child_count = child_count;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PhotoAlbumBean other = (PhotoAlbumBean) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	/**
	 * 将"年月日"格式的日期转为yyyyMMdd，含"-"的原样返回
	 */
	public String getClasstime() {
		// Null or empty input returns "" without any parsing.
		if((create_time != null) && (!create_time.isEmpty())){
			// Any value containing "-" is returned unchanged, with no check on its format.
			if(create_time.contains("-")){
				return create_time;
			}else{
				// The value needs 年 before 月; if either is missing, indexOf gives -1 and substring
				// throws. The day is everything after 月, so "Y年3月7" gives Y+"0307". A trailing 日
				// is dropped before the day is padded.
				String temp_year = create_time.substring(0, create_time.indexOf("年"));
				String temp_month = create_time.substring(create_time.indexOf("年")+1,create_time.indexOf("月"));
				// Only a one-character month gets a leading zero: "3" becomes "03", "12" stays as
				// it is, and an empty month stays empty.
				if(temp_month.length()==1){
					temp_month = "0"+temp_month;
				}
				String temp_day = create_time.substring(create_time.indexOf("月")+1);
				if(temp_day.endsWith("日")){
					temp_day = temp_day.substring(0, temp_day.length()-1);
				}
				// Padding runs after the trailing 日 is removed, so "5日" becomes "05".
				if(temp_day.length()==1){
					temp_day = "0"+temp_day;
				}
				return temp_year+temp_month+temp_day;
			}
		}else{
			return "";
		}
	}

}
