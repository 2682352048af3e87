/*
 * Wraps a library ImageLoaderConfiguration behind a private constructor, so createDefault is the
 * only way to get one here. createDefault builds the library's default configuration for the given
 * context, and getReal hands the wrapped object to ImageLoader.init.
 */
package com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core;

import android.content.Context;

/**
 * 图片加载配置：交给 universal-image-loader 1.9.5 (com.nostra13.universalimageloader)。
 */
public final class ImageLoaderConfiguration {

	private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration real;

	private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration real) {
		this.real = real;
	}

	/** 默认配置（内存缓存、磁盘缓存在应用缓存目录） */
	public static ImageLoaderConfiguration createDefault(Context context) {
		return new ImageLoaderConfiguration(
				com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
	}

	/** 库里的配置对象 */
	public com.nostra13.universalimageloader.core.ImageLoaderConfiguration getReal() {
		return real;
	}
}
