package com.lorvilio.peter.enclosure.media.music.config;

/**
 * 音乐模块的目录名（外部存储下 ROOTDIR/子目录）
 */
public class BaseParam {

	/** 根目录 */
	public static String ROOTDIR = "wonder";
	/** 音乐 */
	public static String MUSICDIR = "music";
	/** 图片 */
	public static String IMGDIR = "image";
	/** 背景图 */
	public static String BGDIR = "background";
	/** 声音 */
	public static String SOUNDDIR = "sound";
}
