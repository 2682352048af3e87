/*
 * Holds the small-image URL of one growth-album picture; it is Serializable and has both an empty
 * constructor and one that sets the URL.
 */
package com.fennotix.wonder_3manager.activity.mine.photoview;

import java.io.Serializable;

/**
 * 成长相册的一张图片（缩略图地址）。
 */
public class GrowPhotoImgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_small_url;

	/** for fastjson and the DAOs */
	public GrowPhotoImgBean() {
	}

	public GrowPhotoImgBean(String img_small_url) {
		this.img_small_url = img_small_url;
	}

	public String getImg_small_url() {
		return img_small_url;
	}

	public void setImg_small_url(String img_small_url) {
		this.img_small_url = img_small_url;
	}
}
