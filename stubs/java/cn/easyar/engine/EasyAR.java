/*
 * Stand-in for the EasyAR engine (a native AR renderer, no registry serves it): the static
 * calls MainActivity makes. There is no engine behind them: initialize() accepts any key, and
 * the lifecycle calls have nothing to resume or pause. It renders nothing.
 */
package cn.easyar.engine;

import android.app.Activity;

public class EasyAR {

	public static boolean initialize(Activity activity, String key) {
		return activity != null && key != null;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}
}
