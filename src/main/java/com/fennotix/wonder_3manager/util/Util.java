/*
 * Static helpers that format the current time, normalize id strings, and compute the gap in
 * seconds between two times written in the format getNowTime produces.
 */
package com.fennotix.wonder_3manager.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用小工具：当前时间、IM 用户id 规范化、两个时间之间的秒数。
 */
public class Util {

	/** getNowTime 的时间格式 */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getNowTime() {
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
	}

	/**
	 * 把服务器给的各种id（数字或数字串）统一成 IM 里用的写法：去掉首尾空白，纯数字的去掉前导0
	 * （"007" → "7"，"0" 不变）；不是纯数字的原样返回（去空白），null 返回 ""。
	 */
	public static String getStringID(String id) {
		if (id == null)
			return "";
		String s = id.trim();
		if (s.length() == 0)
			return s;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9')
				return s;
		}
		int i = 0;
		// The loop stops one character short of the end so a final digit always remains, giving
		// "0" for "000" rather than an empty string.
		while (i < s.length() - 1 && s.charAt(i) == '0')
			i++;
		return s.substring(i);
	}

	/**
	 * 两个 getNowTime 格式的时间相差多少秒（end - start）。有一个解析不了时返回 0。
	 */
	public static int time(String start, String end) {
		if (start == null || end == null)
			return 0;
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
		try {
			Date s = format.parse(start.trim());
			Date e = format.parse(end.trim());
			// The millisecond difference is divided by 1000 and cast to int: a start of 10:00:00
			// and an end of 10:01:30 on the same day give 90, and a start later than the end gives
			// a negative value.
			return (int) ((e.getTime() - s.getTime()) / 1000);
		} catch (ParseException ex) {
			return 0;
		}
	}
}
