/*
 * Minimal base that registers with Myapplication in onCreate and unregisters in onDestroy, only
 * when the application object is a Myapplication. Unlike BaseActivity it leaves finish() as it is,
 * so closing uses the theme's own transition.
 */
package com.fennotix.wonder_3manager.activity.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fennotix.wonder_3manager.Myapplication;

/**
 * 关闭时不带动画的界面基类（启动页用）：只登记到 Myapplication。
 */
public class BaseNoFinishAnimActivity extends Activity {

	protected String tag = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application app = getApplication();
		if (app instanceof Myapplication) {
			((Myapplication) app).addActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		Application app = getApplication();
		if (app instanceof Myapplication) {
			((Myapplication) app).removeActivity(this);
		}
		super.onDestroy();
	}
}
