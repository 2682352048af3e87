/*
 * Returns the current time as a 14-digit string, creating a fresh formatter on each call so no
 * formatter instance is shared between callers.
 */
package com.fennotix.wonder_3manager.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 当前时间，格式 yyyyMMddHHmmss（24 小时制），如 20160315140501。
	 * 这样的字符串按字典序比较就是按时间先后。
	 */
	public static String getyyyyMMddHHmmss() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
