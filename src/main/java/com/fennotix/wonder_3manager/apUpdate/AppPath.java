/*
 * Takes the APK download directory from Config when the object is built. Each getDownload_root
 * call creates that directory if it is missing.
 */
package com.fennotix.wonder_3manager.apUpdate;

import android.app.Activity;

import com.fennotix.wonder_3manager.config.Config;

import java.io.File;

/**
 * 应用更新的下载目录
 */
public class AppPath {

	private String download_root;

	public AppPath(Activity activity) {
		download_root = Config.getAPKPath(activity);
	}

	/** APK 下载目录（不存在时创建） */
	public String getDownload_root() {
		File dir = new File(download_root);
		if (!dir.exists())
			dir.mkdirs();
		return download_root;
	}
}
