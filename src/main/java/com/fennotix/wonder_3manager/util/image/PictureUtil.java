/*
 * Shrinks images before upload: getSmallBitmap decodes at a reduced sample size chosen by
 * calculateInSampleSize, and yasuo re-encodes that bitmap as JPEG, lowering quality until it fits
 * a byte target, then writes it under the module root directory. It also builds the album
 * directory path and asks the media scanner to index a file.
 */
package com.fennotix.wonder_3manager.util.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.fennotix.wonder_3manager.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩（上传前）、相册目录、通知图库
 */
public class PictureUtil {

	/** 压缩的目标尺寸 */
	private static final int REQ_WIDTH = 480;
	private static final int REQ_HEIGHT = 800;
	/** 压缩后希望不超过的大小（字节） */
	private static final int MAX_BYTES = 300 * 1024;

	/** 按目标尺寸缩小解码；不是图片时为 null */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// The bounds-only decode fills outWidth and outHeight so the sample size can be chosen
		// before any pixels are allocated.
		options.inSampleSize = calculateInSampleSize(options, REQ_WIDTH, REQ_HEIGHT);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			// Takes the smaller rounded ratio: height 1920 and width 1080 give round(2.4)=2 and
			// round(2.25)=2, so sample 2. The max(1, ...) covers the case where only one side is
			// over target and the other ratio rounds to 0.
			inSampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
		}
		return inSampleSize;
	}

	/**
	 * 压缩 srcPath 的图片（缩小并存为 JPEG）到 <模块根目录>/manager_yasuo/fileName，返回该文件。
	 * 这个目录在退出登录/清缓存时由 Config.deleteYasuo 删除。
	 * 读不出图片（不是图片）时返回原文件，原样上传。
	 */
	public static File yasuo(Context context, String srcPath, String fileName) {
		File src = new File(srcPath);
		Bitmap bm = getSmallBitmap(srcPath);
		if (bm == null) {
			return src;
		}
		File dir = new File(Config.getRootSDPath(context) + "/manager_yasuo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File out = new File(dir, fileName);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 from 90 while the output exceeds 300 KB and stops at 40, so there
		// are at most five re-encodes; the last result is written even if it is still larger.
		while (baos.size() > MAX_BYTES && quality > 40) {
			quality -= 10;
			baos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			baos.writeTo(fos);
		} catch (IOException e) {
			e.printStackTrace();
			// When the write fails, the caller gets the original file instead of a partial output.
			return src;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return out;
	}

	/** 本应用拍照（如头像）存放的目录；退出登录时整个删除 */
	public static File getAlbumDir() {
		// Only builds the File under the external storage root; nothing here creates the
		// directory.
		return new File(Environment.getExternalStorageDirectory(), "com.fennotix.wonder_3manager/image");
	}

	/** 通知图库扫描 path */
	public static void galleryAddPic(Context context, String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}
}
