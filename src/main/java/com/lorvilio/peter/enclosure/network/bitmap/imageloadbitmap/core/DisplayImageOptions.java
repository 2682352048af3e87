/*
 * Wraps the library's DisplayImageOptions so callers use this project's type. The nested Builder
 * forwards every setter to a library builder it owns and returns itself for chaining. build
 * freezes that builder's state into a library options object, held in the immutable real field,
 * and getReal hands that object to the loader.
 */
package com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core;

import android.graphics.Bitmap;

import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.display.RoundedBitmapDisplayer;

/**
 * 显示选项：交给 universal-image-loader 1.9.5 的 DisplayImageOptions。
 */
public final class DisplayImageOptions {

	private final com.nostra13.universalimageloader.core.DisplayImageOptions real;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions real) {
		this.real = real;
	}

	public com.nostra13.universalimageloader.core.DisplayImageOptions getReal() {
		return real;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		/** 加载中显示的图片 */
		public Builder showStubImage(int imageRes) {
			b.showImageOnLoading(imageRes);
			return this;
		}

		/** url 为空时显示的图片 */
		public Builder showImageForEmptyUri(int imageRes) {
			b.showImageForEmptyUri(imageRes);
			return this;
		}

		/** 加载失败时显示的图片 */
		public Builder showImageOnFail(int imageRes) {
			b.showImageOnFail(imageRes);
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			b.cacheInMemory(cacheInMemory);
			return this;
		}

		/** 磁盘缓存 */
		public Builder cacheOnDisc(boolean cacheOnDisc) {
			// The "disc" spelling here maps onto the library's cacheOnDisk setting.
			b.cacheOnDisk(cacheOnDisc);
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			b.bitmapConfig(bitmapConfig);
			return this;
		}

		/** 圆角显示 */
		public Builder displayer(RoundedBitmapDisplayer displayer) {
			// Accepts only the project's RoundedBitmapDisplayer subclass, which the library
			// builder takes as a plain displayer.
			b.displayer(displayer);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(b.build());
		}
	}
}
