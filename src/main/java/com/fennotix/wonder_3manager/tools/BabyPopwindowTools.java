/*
 * Builds a birthday picker from PopwindowTools' DateWheels and its window factory. getDataPick
 * must run first: it creates the wheels and popup, records the target, and returns the date to
 * start on. showPopwindow then turns the wheels to that date and shows the popup at the bottom of
 * the target's window. It does nothing if getDataPick has not run or the activity is finishing.
 * Confirming writes the wheel date into the target.
 */
package com.fennotix.wonder_3manager.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 宝宝生日的年/月/日滚轮（近 20 年）。用法：tools.showPopwindow(tools.getDataPick(textView))，
 * 确定后把 yyyy-MM-dd 写到 textView。
 */
public class BabyPopwindowTools {

	private static final String PATTERN = "yyyy-MM-dd";

	private final Activity activity;
	private TextView target;
	private PopupWindow pop;
	private PopwindowTools.DateWheels wheels;

	public BabyPopwindowTools(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 建好选择框，选中的日期写到 tv。
	 *
	 * @return tv 上已有的日期（yyyy-MM-dd），没有或格式不对时为今天
	 */
	public String getDataPick(TextView tv) {
		target = tv;
		Calendar today = Calendar.getInstance();
		// With 20 years back and 0 ahead, the wheel covers the current year Y and the years before
		// it, from Y-20 to Y: 21 entries.
		wheels = new PopwindowTools.DateWheels(activity, today, 20, 0);
		pop = PopwindowTools.makeWindow(activity, "选择生日", wheels.getWheels(), new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					// The text is read from the wheels when OK is clicked, not when the popup was
					// built.
					target.setText(wheels.format("-"));
				}
			}
		});
		String shown = tv == null || tv.getText() == null ? null : tv.getText().toString().trim();
		// Only text that parses strictly is returned. Anything else falls back to today.
		if (parse(shown) != null) {
			return shown;
		}
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(today.getTime());
	}

	/**
	 * 显示选择框，滚轮先停在 date（yyyy-MM-dd）
	 */
	public void showPopwindow(String date) {
		if (pop == null || target == null || activity.isFinishing()) {
			return;
		}
		Date d = parse(date);
		if (d != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			// Calendar.MONTH is zero-based, so 1 is added to match setDate's 1-based month. Years
			// outside the wheel range snap to the nearest end.
			wheels.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
		pop.showAtLocation(target.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	private static Date parse(String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat(PATTERN, Locale.CHINA);
			// Non-lenient parsing rejects impossible dates such as 02-30 instead of rolling them
			// into the next month.
			f.setLenient(false);
			return f.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}
}
