package com.fennotix.wonder_3manager.apUpdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 * 应用更新：安装下载好的 APK
 */
public class APPUtil {

	private static final String TAG = "APPUtil";
	/** FileProvider 的 authority 后缀（manifest 里 provider 的 authorities = 包名 + 此后缀） */
	public static final String PROVIDER_SUFFIX = ".fileprovider";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	/**
	 * 交给别的应用（相机、裁剪）写或读的文件地址：Android 7.0 起 file:// 不能交出去，用 FileProvider 的
	 * content://（调用方授予权限）；更早的系统仍用 file://，5.0 以前授予的权限到不了 EXTRA_OUTPUT。
	 */
	public static Uri fileUri(Context context, File file) {
		return Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, file) : Uri.fromFile(file);
	}

	/**
	 * 打开系统安装界面安装 uri 指向的 APK。Android 7.0 起 file:// 不能交给别的应用，这时改用
	 * FileProvider 的 content:// 地址并授予读权限。
	 */
	public static void installApk(Activity activity, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data = uri;
		if (Build.VERSION.SDK_INT >= 24 && "file".equals(uri.getScheme())) {
			try {
				data = fileUri(activity, new File(uri.getPath()));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (RuntimeException e) {
				// manifest 里没有 provider 时
				Log.e(TAG, "no FileProvider for " + uri, e);
			}
		}
		intent.setDataAndType(data, APK_TYPE);
		try {
			activity.startActivity(intent);
		} catch (RuntimeException e) {
			// 没有安装程序，或 file:// 被系统拒绝
			Log.e(TAG, "cannot install " + uri, e);
		}
	}
}
