/*
 * Subclass of ImageLoader that only forwards its path to the superclass constructor.
 */
package com.lorvilio.demo.util;

import com.lorvilio.peter.enclosure.network.bitmap.bitmap.ImageLoader;

public class ImageLoadBitmap extends ImageLoader {

	public ImageLoadBitmap(String Path) {
		super(Path);
	}

}
