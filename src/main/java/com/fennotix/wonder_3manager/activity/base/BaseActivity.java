/*
 * Base for screens without a title bar. It registers with Myapplication in onCreate and
 * unregisters in onDestroy, but only when the application object is a Myapplication. finish() adds
 * a slide-to-the-right exit animation, and showDialog/dismissDialog drive one lazily created
 * ProgressDialog.
 */
package com.fennotix.wonder_3manager.activity.base;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.fennotix.wonder_3manager.Myapplication;
import com.fennotix.wonder_3manager.R;

/**
 * 没有标题栏的界面基类：登记到 Myapplication，关闭时向右滑出，带一个加载框。
 */
public class BaseActivity extends Activity {

	protected String tag = getClass().getSimpleName();

	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application app = getApplication();
		if (app instanceof Myapplication) {
			((Myapplication) app).addActivity(this);
		}
	}

	/** 显示加载框 */
	public void showDialog() {
		if (isFinishing()) {
			return;
		}
		// Created once and then reused; its message is set only here, at creation.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage(getString(R.string.loading));
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/** 关闭加载框 */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Set right after super.finish, so every path that calls finish, including the default
		// back key, slides out to the right.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog is not left attached to a destroyed window.
		dismissDialog();
		Application app = getApplication();
		if (app instanceof Myapplication) {
			((Myapplication) app).removeActivity(this);
		}
		super.onDestroy();
	}
}
