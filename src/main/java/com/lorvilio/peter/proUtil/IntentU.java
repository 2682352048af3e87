/*
 * Starts an Activity of the given class, with optional extras.
 */
package com.lorvilio.peter.proUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class IntentU {

	public static void Go(Context context, Class<?> cls) {
		Go(context, cls, null);
	}

	/** 打开 cls，bundle 作为 extras（可为 null）；非 Activity 的 context 用新任务栈 */
	public static void Go(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an activity from a non-Activity context, such as the application or a service,
		// requires FLAG_ACTIVITY_NEW_TASK; otherwise startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
