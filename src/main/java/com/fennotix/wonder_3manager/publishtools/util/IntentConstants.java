/*
 * String key constants, kept in one place so code that stores and later reads these values agrees
 * on each key.
 */
package com.fennotix.wonder_3manager.publishtools.util;

public class IntentConstants {
	/**
	 * 相册列表的图片名称
	 */
	public static final String BUCKET_NAME = "buck_name";
	/**
	 * 相册列表图片的数据
	 */
	public static final String IMAGE_LIST = "image_list";
	/**
	 * 传递过来的当前图片的位置
	 */
	public static final String EXTRA_CURRENT_IMG_POSITION="current_img_position";
}
