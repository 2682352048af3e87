/*
 * Applies the configured default typeface to views as layouts are inflated. install registers
 * lifecycle callbacks that give each new activity's LayoutInflater its own instance of this
 * factory. For each tag the factory first lets the activity create the view, otherwise builds it
 * by class name, and then onActivityCreateView sets the typeface on TextView or HasTypeface
 * results. The Typeface is loaded from assets into a static field on first use and then shared by
 * every activity and instance.
 */
package com.fennotix.wonder_3manager.Fonts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 界面的布局工厂：每个界面在 super.onCreate 里给自己的 LayoutInflater 装上它，之后布局（界面、
 * 碎片、列表行、对话框）里的 TextView（Button、EditText 等）和 HasTypeface 控件都用
 * CalligraphyConfig 的默认字体，原有的粗体等样式保留。
 */
public class CalligraphyFactory implements LayoutInflater.Factory2, CalligraphyActivityFactory {

	/** 不带包名的控件依次试的包 */
	private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.view." };

	/** 默认字体，整个应用只从 assets 读一次 */
	private static Typeface typeface;

	private final Activity activity;

	private CalligraphyFactory(Activity activity) {
		this.activity = activity;
	}

	/** 注册到应用：每个界面创建时装上工厂 */
	public static void install(Application app) {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// onActivityCreated is dispatched from Activity.onCreate, so a subclass that calls
				// setContentView after super.onCreate already inflates through this factory.
				activity.getLayoutInflater().setFactory2(new CalligraphyFactory(activity));
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		// <fragment> 仍由界面创建
		View view = activity.onCreateView(parent, name, context, attrs);
		// If the activity returns null, the view is built here by class name. createView can also
		// return null; onActivityCreateView passes that null through unchanged, and LayoutInflater
		// then creates the view itself.
		if (view == null)
			view = createView(name, context, attrs);
		return onActivityCreateView(parent, view, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return onCreateView(null, name, context, attrs);
	}

	@Override
	public View onActivityCreateView(View parent, View view, String name, Context context, AttributeSet attrs) {
		String path = CalligraphyConfig.get().getFontPath();
		if (path != null && (view instanceof TextView || view instanceof HasTypeface)) {
			// Loaded from the path in effect when the first matching view appears; a later change
			// of the configured path does not reload this cached Typeface.
			if (typeface == null)
				typeface = Typeface.createFromAsset(activity.getAssets(), path);
			if (view instanceof TextView) {
				Typeface old = ((TextView) view).getTypeface();
				((TextView) view).setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
			} else {
				((HasTypeface) view).setTypeface(typeface);
			}
		}
		return view;
	}

	/** 像系统一样按类名创建控件；找不到类时返回 null，交回 LayoutInflater */
	private static View createView(String name, Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A name without a dot, such as "TextView", is tried as android.widget.TextView, then
		// under android.webkit., then android.view.; a dotted custom class name is tried once with
		// a null prefix, that is, exactly as written.
		for (String prefix : name.indexOf('.') == -1 ? PREFIXES : new String[] { null }) {
			try {
				return inflater.createView(name, prefix, attrs);
			} catch (ClassNotFoundException e) {
				// 试下一个包
			}
		}
		return null;
	}
}
