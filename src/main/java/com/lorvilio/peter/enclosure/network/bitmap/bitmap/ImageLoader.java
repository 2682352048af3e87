package com.lorvilio.peter.enclosure.network.bitmap.bitmap;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 头像等小图的加载：new ImageLoader(缓存目录)，DisplayImage(...)。背后是与
 * imageloadbitmap.core.ImageLoader 同一个 universal-image-loader 加载器（缓存目录在它首次初始化时生效）。
 */
public class ImageLoader {

	private final String cacheDir;

	public ImageLoader(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * @param url       图片地址
	 * @param imageView 显示的 view
	 * @param resize    true 时按 width×height 解码（省内存）
	 * @param width     目标宽（像素）
	 * @param height    目标高（像素）
	 * @param roundPx   圆角半径（像素），0 为直角
	 */
	public void DisplayImage(String url, ImageView imageView, boolean resize, int width, int height, float roundPx) {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (roundPx > 0) {
			b.displayer(new RoundedBitmapDisplayer((int) roundPx));
		}
		ImageSize size = resize && width > 0 && height > 0 ? new ImageSize(width, height) : null;
		com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoader.getInstance()
				.getRealLoader(imageView.getContext(), cacheDir)
				.displayImage(url, new ImageViewAware(imageView), b.build(), size, null, null);
	}
}
