/*
 * Subclasses the library's rounded-corner displayer unchanged, so the project's options builder
 * can accept it; the radius is in pixels.
 */
package com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.display;

/**
 * 圆角显示（圆角半径，像素）：即 universal-image-loader 1.9.5 的 RoundedBitmapDisplayer。
 */
public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

	public RoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
