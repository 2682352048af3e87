/*
 * A plain record for one picture, holding its media id, thumbnail path, source path, selection
 * flag and remark. The no-argument constructor and public fields let fastjson rebuild it, and
 * Serializable lets it travel in Intents.
 */
package com.fennotix.wonder_3manager.publishtools.model;

import java.io.Serializable;

/**
 * 一张待发布的图片。字段公开，fastjson 存入 SharedPreferences（news_temp_images），
 * 也随 Intent 以 Serializable 传给 UpLoadService。
 */
public class ImageItem implements Serializable {

	/**
	 * A fixed value stops Java deserialization from depending on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;

	/** 媒体库里的图片 id；拍照得到的图片用时间戳 */
	public String imageId;
	/** 缩略图路径，可以为空（此时显示原图的缩小版） */
	public String thumbnailPath;
	/** 原图路径 */
	public String sourcePath;
	/** 在选图页是否被选中 */
	public boolean isSelected = false;
	/** 图片说明（班级相册每张图的描述） */
	public String remark = "";

	/**
	 * Used when fastjson's parseArray builds items from stored JSON.
	 */
	public ImageItem() {
	}

	public ImageItem(String imageId, String thumbnailPath, String sourcePath) {
		this.imageId = imageId;
		this.thumbnailPath = thumbnailPath;
		this.sourcePath = sourcePath;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		// The string form is just the source path, which is null if the path was never set.
		return sourcePath;
	}
}
