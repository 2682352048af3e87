/*
 * Finds where external storage lives and how large it is. getSDCardPath prefers the primary
 * external directory while its state is mounted; otherwise it falls back to the first entry of
 * getExternalStorageDirectory whose path differs from the primary one. Because that map keeps
 * insertion order, "sdcard" comes before "sdcard1", "sdcard2" and so on.
 */
package com.lorvilio.peter.enclosure.data.file;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 存储卡路径
 */
public class GetSdcardPath {

	/** 存储卡路径：主外部存储已挂载时用它，否则用第一个可用的其它存储，都没有时仍返回主外部存储路径 */
	public static String getSDCardPath() {
		String primary = Environment.getExternalStorageDirectory().getPath();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return primary;
		}
		for (String path : getExternalStorageDirectory().values()) {
			if (!TextUtils.equals(path, primary)) {
				return path;
			}
		}
		return primary;
	}

	/** path 所在存储的总容量（字节）；路径不存在时为 0 */
	public static long getTotalMemorySize(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		File f = new File(path);
		return f.exists() ? f.getTotalSpace() : 0;
	}

	/** 可用的存储：名称 → 路径（"sdcard" 为主外部存储，"sdcard1"… 为 SECONDARY_STORAGE 里存在的目录） */
	public static Map<String, String> getExternalStorageDirectory() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		File primary = Environment.getExternalStorageDirectory();
		if (primary != null && primary.exists()) {
			map.put("sdcard", primary.getPath());
		}
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary)) {
			int i = 1;
			// SECONDARY_STORAGE is a colon-separated list, and i only advances for entries that
			// are existing directories. For example, with "/a::/b" where only /b exists, /b
			// becomes "sdcard1".
			for (String p : secondary.split(":")) {
				if (!TextUtils.isEmpty(p) && new File(p).isDirectory()) {
					map.put("sdcard" + i, p);
					i++;
				}
			}
		}
		return map;
	}
}
