/*
 * Decodes a local image file into a Bitmap, first reading only its bounds so that large images are
 * downsampled by a power of two before the full decode.
 */
package com.fennotix.wonder_3manager.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * 本地图片读取
 */
public class FinalBitmapUtil {

	/** 最长边超过它的图片按 2 的倍数缩小后再解码，防止内存溢出 */
	private static final int MAX_SIDE = 2048;

	/** 读本地图片文件；文件不存在或不是图片时返回 null */
	public static Bitmap getLoacalBitmap(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample until both sides fit: a 5000x3000 image gives 2500 at sample 2, still
		// too wide, then 1250 at sample 4. A failed bounds read leaves sizes that are not
		// positive, so the sample stays 1.
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
