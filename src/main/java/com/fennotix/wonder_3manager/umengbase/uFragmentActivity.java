/*
 * A base FragmentActivity that removes itself from Myapplication when it is destroyed. Subclasses
 * register themselves with Myapplication.
 */
package com.fennotix.wonder_3manager.umengbase;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.fennotix.wonder_3manager.Myapplication;

/**
 * FragmentActivity 基类（原来用于页面统计，这里不接统计）。
 * 子类自己调 Myapplication.addActivity（如 MarketActivity），销毁时这里移除。
 */
public class uFragmentActivity extends FragmentActivity {

	protected String tag = getClass().getSimpleName();

	@Override
	protected void onDestroy() {
		// The instanceof check skips the removal when the application object is not a
		// Myapplication.
		Application app = getApplication();
		if (app instanceof Myapplication) {
			((Myapplication) app).removeActivity(this);
		}
		super.onDestroy();
	}
}
