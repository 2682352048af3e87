/*
 * Builds file paths under the external storage root and reads images from them. Each of the four
 * path getters joins the storage directory, the BaseParam root folder, one BaseParam subfolder and
 * the given name with the platform separator. Every music, image, background or sound file
 * therefore sits one level below that root. The getters only build strings and neither check nor
 * create anything. readBitmap decodes a file at such a path into a Bitmap.
 */
package com.lorvilio.peter.enclosure.media.music;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lorvilio.peter.enclosure.media.music.config.BaseParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 文件工具类
 *
 */
public class FileUtil {

	/**
	 * 判断设备是否有内存卡
	 */
	public static boolean isHasSDCard() {
		// Only the fully mounted state counts, so read-only storage returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取音乐路径
	 */
	public static String getMusicPath(String musicName) {
		String path = Environment.getExternalStorageDirectory().toString() 
				+ File.separator 
				+ BaseParam.ROOTDIR + File.separator 
				+ BaseParam.MUSICDIR + File.separator 
				+ musicName;
		return path;
	}

	/**
	 * 获取图片路径
	 */
	public static String getImgPath(String imgName) {
		String path = Environment.getExternalStorageDirectory().toString() 
				+ File.separator 
				+ BaseParam.ROOTDIR + File.separator 
				+ BaseParam.IMGDIR + File.separator 
				+ imgName;
		return path;
	}
	
	/**
	 * 获取背景图片路径
	 */
	public static String getBgPath(String bgName) {
		String path = Environment.getExternalStorageDirectory().toString() 
				+ File.separator 
				+ BaseParam.ROOTDIR + File.separator 
				+ BaseParam.BGDIR + File.separator 
				+ bgName;
		return path;
	}
	
	/**
	 * 获取声音路径
	 */
	public static String getSoundPath(String soundName) {
		String path = Environment.getExternalStorageDirectory().toString() 
				+ File.separator 
				+ BaseParam.ROOTDIR + File.separator 
				+ BaseParam.SOUNDDIR + File.separator 
				+ soundName;
		return path;
	}
	
	/**
	 * 从SDCard读取图片
	 */
	public static Bitmap readBitmap(String path) {
		Bitmap bm = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four, halving memory for an image with no
		// alpha. The purgeable and shareable flags let the decoder drop and share pixel data.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			// decodeStream returns null for data it cannot decode, and a missing file leaves bm
			// null, so callers must check for null.
			bm = BitmapFactory.decodeStream(in, null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in every case, including after a decode failure.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}
	
}
