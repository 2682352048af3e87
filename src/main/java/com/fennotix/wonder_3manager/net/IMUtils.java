/*
 * Writes IM debug lines to logcat at info level under one fixed tag, optionally followed by a
 * MsgConfig's string form.
 */
package com.fennotix.wonder_3manager.net;

import android.util.Log;

import com.fennotix.wonder_3manager.config.MsgConfig;

/**
 * IM 日志（logcat，标签 "IM"）
 */
public class IMUtils {

	private static final String TAG = "IM";

	public static void print(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void print(String msg, MsgConfig msgConfig) {
		Log.i(TAG, msg + " " + msgConfig);
	}
}
