/*
 * Wraps a Context to read one package's version name and the pixel size of the default display.
 */
package com.fennotix.wonder_3manager.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.Display;
import android.view.WindowManager;

public class SystemUtils {
	private Context mContext;

	public SystemUtils(Context context) {
		mContext = context;
	}

	/**
	 * @Description:返回指定应用的版本名
	 */
	public String getAppVersionName() {
		String versionName = "";
		try {
			// The lookup uses this fixed package name rather than the caller's own. Any failure,
			// such as the package not being installed, is printed and leaves the empty string as
			// the result.
			String pkName = "com.hwj.carboncalendar";
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(pkName,
					0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

//屏幕高度
public int getmScreenHeight(){
	 WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
     Display d = wm.getDefaultDisplay();
     return d.getHeight();
}
//屏幕宽度
public int getmScreenWeight(){
	 WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
     Display d = wm.getDefaultDisplay();
     return d.getWidth();
}
}
