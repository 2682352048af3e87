/*
 * Holds one growth-album entry: a text, a time string, a view count kept as a string, and a list
 * of ImageBean. No field has an initial value, so each one, the list included, stays null until
 * its setter runs.
 */
package com.fennotix.wonder_3manager.bean.mine;

import java.io.Serializable;
import java.util.List;

/**
 * 成长相册
 */
public class GrowUpPhotoBean implements Serializable{

	private String tv_content;//文本内容
	private String Tv_timeTear;//时间
	private String album_count;//浏览量
	private List<ImageBean> imageBean;//内部图片
	public String getAlbum_count() {
		return album_count;
	}
	public void setAlbum_count(String album_count) {
		this.album_count = album_count;
	}
	public String getTv_timeTear() {
		return Tv_timeTear;
	}
	/**
	 * The field name differs from the parameter only in case, so the assignment reaches the field
	 * without this.
	 */
	public void setTv_timeTear(String tv_timeTear) {
		Tv_timeTear = tv_timeTear;
	}
	public List<ImageBean> getImageBean() {
		return imageBean;
	}
	public void setImageBean(List<ImageBean> imageBean) {
		this.imageBean = imageBean;
	}
	public String getTv_content() {
		return tv_content;
	}
	public void setTv_content(String tv_content) {
		this.tv_content = tv_content;
	}
	@Override
	public String toString() {
		return "GrowUpPhotoBean [tv_content=" + tv_content + ", Tv_timeTear="
				+ Tv_timeTear + ", album_count=" + album_count
				+ ", imageBean=" + imageBean + "]";
	}
	
	
	
}
