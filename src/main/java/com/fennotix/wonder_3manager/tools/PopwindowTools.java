/*
 * Builds bottom popups containing rows of WheelView columns, for dates, classes, plain strings,
 * and province, city, school and class lists. Each getXxxPick stores the anchor view and returns
 * null for an empty list. Otherwise it builds wheels with newWheel and a window with makeWindow,
 * attaching a confirm Runnable. showPopwindow then shows that window against the stored anchor. On
 * confirm, the wheel position is clamped with index before it is used as a list index. Because the
 * anchor is a single shared field, each getXxxPick should be followed by showPopwindow before
 * another pick is built. DateWheels keeps the day column's length in step with the chosen year and
 * month.
 */
package com.fennotix.wonder_3manager.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.mine.ClassInfoBean;
import com.fennotix.wonder_3manager.bean.mine.Registj5ChildClassBean;
import com.fennotix.wonder_3manager.bean.mine.Registj5ClassBean;
import com.fennotix.wonder_3manager.bean.mine.Registj5SchoolBean;
import com.fennotix.wonder_3manager.bean.mine.ShengShiBean;
import com.fennotix.wonder_3manager.service.userinfo.SchoolClass;
import com.fennotix.wonder_3manager.widget.DataTimePick.ClassSelectWheelAdapter;
import com.fennotix.wonder_3manager.widget.DataTimePick.ClassWheelAdapter;
import com.fennotix.wonder_3manager.widget.DataTimePick.OnWheelChangedListener;
import com.fennotix.wonder_3manager.widget.DataTimePick.SchoolWheelAdapter;
import com.fennotix.wonder_3manager.widget.DataTimePick.ShengShiWheelAdapter;
import com.fennotix.wonder_3manager.widget.DataTimePick.StringWheelAdapter;
import com.fennotix.wonder_3manager.widget.DataTimePick.WheelAdapter;
import com.fennotix.wonder_3manager.widget.DataTimePick.WheelView;
import com.lorvilio.peter.enclosure.data.cache.CachePut;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 底部弹出的滚轮选择框：日期、班级、省/市/学校/班级列表、普通字符串列表。
 * 用法：tools.showPopwindow(tools.getXxxPick(view, ...))，view 是被点的控件（弹框挂在它的窗口上）。
 * 按"确定"后关闭弹框再回调；省、市、学校、班级列表还把名字写到 view（TextView）上，
 * 并把 id 存到缓存（UserShengInfo/ShengId、UserShiInfo/ShiId、UserSchoolInfo/SchoolId、UserClassInfo/classId）。
 */
public class PopwindowTools {

	/** 日期选择的结果，格式 yyyyMMdd */
	public interface IGetDate {
		/**
		 * The value is eight digits: the year, then the month and day, each zero-padded to two
		 * digits.
		 */
		void getday(String day);
	}

	/** 班级（SchoolClass）或字符串列表选中的一项 */
	public interface BtOnClickListner {
		/**
		 * obj is a SchoolClass when it comes from getClassPick and a String when it comes from
		 * getTypeListPick, so the receiver must cast by source.
		 */
		void btOnClick(Object obj);
	}

	/** 学校、班级列表选中项的 id 和名字 */
	public interface RequstValues {
		void requstData(String id, String name);
	}

	/** 缓存：所选省份 */
	public static final String SHENG_CACHE = "UserShengInfo";
	/**
	 * Each cache group stores the chosen id together with its display name.
	 */
	public static final String SHENG_ID = "ShengId";
	public static final String SHENG_NAME = "ShengName";
	/** 缓存：所选城市 */
	public static final String SHI_CACHE = "UserShiInfo";
	public static final String SHI_ID = "ShiId";
	public static final String SHI_NAME = "ShiName";
	/** 缓存：所选学校 */
	public static final String SCHOOL_CACHE = "UserSchoolInfo";
	public static final String SCHOOL_ID = "SchoolId";
	public static final String SCHOOL_NAME = "SchoolName";
	/** 缓存：所选班级 */
	public static final String CLASS_CACHE = "UserClassInfo";
	/**
	 * These keys are lower camel case, unlike the other groups, so callers should use the
	 * constants rather than retyping the names.
	 */
	public static final String CLASS_ID = "classId";
	public static final String CLASS_NAME = "className";

	/** 滚轮上同时看到的行数 */
	static final int VISIBLE_ITEMS = 5;

	/**
	 * Used for inflating, toasts, cache writes and the input method service. It is an Activity
	 * only when built through the Activity constructor or passed one.
	 */
	private final Context context;
	private final CachePut cachePut = new CachePut();
	/**
	 * Set by every getXxxPick, even one that returns null. showPopwindow anchors to whatever view
	 * was stored last.
	 */
	private View anchor;
	/**
	 * Both listeners are read only when OK is pressed, so they can be set after the popup is
	 * built.
	 */
	private IGetDate getDate;
	private BtOnClickListner btOnClickListner;

	public PopwindowTools(Activity activity) {
		// The cast selects the Context constructor, so both constructors end up with identical
		// state.
		this((Context) activity);
	}

	public PopwindowTools(Context context) {
		this.context = context;
	}

	public void setGetDate(IGetDate getDate) {
		this.getDate = getDate;
	}

	public void setBtOnClickListner(BtOnClickListner btOnClickListner) {
		this.btOnClickListner = btOnClickListner;
	}

	/**
	 * 显示弹框（在 view 所在窗口的底部）。pop 为空（列表为空）时什么都不做。
	 */
	public void showPopwindow(PopupWindow pop) {
		// A missing anchor means no getXxxPick has run, so there is nothing to attach the popup
		// to.
		if (pop == null || anchor == null) {
			return;
		}
		// Showing a popup over an activity that is finishing is skipped.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The keyboard is hidden first so it does not cover the bottom popup.
			imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
		}
		// The popup is anchored to the root view, so it spans the bottom of the whole window
		// rather than sitting under the clicked control.
		pop.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	// ------------------------------------------------------------------ 日期

	/**
	 * 年/月/日选择，默认今天；确定后 IGetDate.getday("yyyyMMdd")
	 */
	public PopupWindow getDataAndTimePick(View view) {
		anchor = view;
		// Covers the current year Y and the ten years before it, Y-10 to Y, starting on today.
		final DateWheels wheels = new DateWheels(context, Calendar.getInstance(), 10, 0);
		return makeWindow("选择日期", wheels.getWheels(), new Runnable() {
			@Override
			public void run() {
				if (getDate != null) {
					// An empty separator joins the parts directly. Month 3 and day 5 become "03"
					// and "05", giving eight digits.
					getDate.getday(wheels.format(""));
				}
			}
		});
	}

	// ------------------------------------------------------------------ 班级（园长切换班级）

	/**
	 * 班级选择，确定后 BtOnClickListner.btOnClick(SchoolClass)
	 */
	public PopupWindow getClassPick(View view, final List<SchoolClass> list) {
		anchor = view;
		// The toast explains why nothing appears, because the null result makes showPopwindow a
		// no-op.
		if (isEmpty(list)) {
			toast("没有可选的班级");
			return null;
		}
		final WheelView wheel = newWheel(context, new ClassSelectWheelAdapter(list), 0);
		return makeWindow("选择班级", single(wheel), new Runnable() {
			@Override
			public void run() {
				// The clamped index keeps the lookup inside the list captured when the popup was
				// built.
				SchoolClass sc = list.get(index(wheel, list.size()));
				if (btOnClickListner != null) {
					btOnClickListner.btOnClick(sc);
				}
			}
		});
	}

	/**
	 * 字符串列表选择，确定后 BtOnClickListner.btOnClick(String)
	 */
	public PopupWindow getTypeListPick(View view, final String[] items) {
		anchor = view;
		// Unlike the other lists, an empty string array returns null without showing a toast.
		if (items == null || items.length == 0) {
			return null;
		}
		final WheelView wheel = newWheel(context, new StringWheelAdapter(items), 0);
		return makeWindow("请选择", single(wheel), new Runnable() {
			@Override
			public void run() {
				String s = items[index(wheel, items.length)];
				if (btOnClickListner != null) {
					btOnClickListner.btOnClick(s);
				}
			}
		});
	}

	// ------------------------------------------------------------------ 省、市、学校、班级

	/**
	 * 省份选择：名字写到 view，id 存到 UserShengInfo/ShengId
	 */
	public PopupWindow getShengListPick(final View view, final List<ShengShiBean> list) {
		anchor = view;
		if (isEmpty(list)) {
			toast("没有可选的省份");
			return null;
		}
		final WheelView wheel = newWheel(context, new ShengShiWheelAdapter(list), 0);
		return makeWindow("选择省份", single(wheel), new Runnable() {
			@Override
			public void run() {
				ShengShiBean bean = list.get(index(wheel, list.size()));
				setText(view, bean.getName());
				// The id and the name are both stored under the same cache name, for later screens
				// to read.
				cachePut.putCacheStringG(context, SHENG_CACHE, SHENG_ID, bean.getId());
				cachePut.putCacheStringG(context, SHENG_CACHE, SHENG_NAME, bean.getName());
			}
		});
	}

	/**
	 * 城市选择：名字写到 view，id 存到 UserShiInfo/ShiId
	 */
	public PopupWindow getShiListPick(final View view, final List<ShengShiBean> list) {
		anchor = view;
		if (isEmpty(list)) {
			toast("没有可选的城市");
			return null;
		}
		final WheelView wheel = newWheel(context, new ShengShiWheelAdapter(list), 0);
		return makeWindow("选择城市", single(wheel), new Runnable() {
			@Override
			public void run() {
				ShengShiBean bean = list.get(index(wheel, list.size()));
				setText(view, bean.getName());
				cachePut.putCacheStringG(context, SHI_CACHE, SHI_ID, bean.getId());
				cachePut.putCacheStringG(context, SHI_CACHE, SHI_NAME, bean.getName());
			}
		});
	}

	/**
	 * 学校选择：名字写到 view，id 存到 UserSchoolInfo/SchoolId
	 */
	public PopupWindow getSchoolListPick(View view, List<Registj5SchoolBean> list) {
		// Same as the three-argument form, with no callback.
		return getSchoolListPick(view, null, list);
	}

	/**
	 * 学校选择：名字写到 view，id 存到 UserSchoolInfo/SchoolId，再回调 values.requstData(id, 名字)
	 */
	public PopupWindow getSchoolListPick(final View view, final RequstValues values,
			final List<Registj5SchoolBean> list) {
		anchor = view;
		if (isEmpty(list)) {
			toast("没有可选的学校");
			return null;
		}
		final WheelView wheel = newWheel(context, new SchoolWheelAdapter(list), 0);
		return makeWindow("选择学校", single(wheel), new Runnable() {
			@Override
			public void run() {
				Registj5SchoolBean bean = list.get(index(wheel, list.size()));
				setText(view, bean.getName());
				cachePut.putCacheStringG(context, SCHOOL_CACHE, SCHOOL_ID, bean.getId());
				cachePut.putCacheStringG(context, SCHOOL_CACHE, SCHOOL_NAME, bean.getName());
				if (values != null) {
					values.requstData(bean.getId(), bean.getName());
				}
			}
		});
	}

	/**
	 * 班级选择（年级下的各班排成一列，显示"年级_班级"）：名字写到 view，id 存到 UserClassInfo/classId
	 */
	public PopupWindow getClassListPick(View view, List<Registj5ClassBean> list) {
		return getClassListPick(view, null, list);
	}

	/**
	 * 班级选择：名字写到 view，id 存到 UserClassInfo/classId，再回调 values.requstData(id, 名字)
	 */
	public PopupWindow getClassListPick(final View view, final RequstValues values,
			List<Registj5ClassBean> list) {
		anchor = view;
		// shown and classes are parallel lists: the same index refers to the same class. One gives
		// the display label, the other the id.
		final List<ClassInfoBean> shown = new ArrayList<ClassInfoBean>();
		final List<Registj5ChildClassBean> classes = new ArrayList<Registj5ChildClassBean>();
		if (list != null) {
			for (Registj5ClassBean grade : list) {
				// Grades that are null, or that have no class list, contribute no rows.
				if (grade == null || grade.getList() == null) {
					continue;
				}
				for (Registj5ChildClassBean child : grade.getList()) {
					shown.add(new ClassInfoBean(grade.getGrade_name(), child.getClass_name()));
					classes.add(child);
				}
			}
		}
		if (classes.isEmpty()) {
			toast("没有可选的班级");
			return null;
		}
		final WheelView wheel = newWheel(context, new ClassWheelAdapter(shown), 0);
		return makeWindow("选择班级", single(wheel), new Runnable() {
			@Override
			public void run() {
				int i = index(wheel, classes.size());
				Registj5ChildClassBean child = classes.get(i);
				ClassInfoBean info = shown.get(i);
				// The stored name joins grade and class with no separator, and null parts become
				// empty. Grade "G1" and class "C2" give "G1C2".
				String name = nullToEmpty(info.getGrade_name()) + nullToEmpty(info.getClass_name());
				setText(view, name);
				cachePut.putCacheStringG(context, CLASS_CACHE, CLASS_ID, child.getClass_id());
				cachePut.putCacheStringG(context, CLASS_CACHE, CLASS_NAME, name);
				if (values != null) {
					values.requstData(child.getClass_id(), name);
				}
			}
		});
	}

	// ------------------------------------------------------------------ 公共部分

	private void toast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	private static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private static void setText(View view, String text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	private static List<WheelView> single(WheelView wheel) {
		List<WheelView> wheels = new ArrayList<WheelView>();
		wheels.add(wheel);
		return wheels;
	}

	/** 滚轮当前行，限制在 [0, size) 内 */
	static int index(WheelView wheel, int size) {
		// Clamps into [0, size): -1 becomes 0, and 5 with size 3 becomes 2. Every caller here
		// passes a positive size.
		int i = wheel.getCurrentItem();
		if (i < 0) {
			return 0;
		}
		return i >= size ? size - 1 : i;
	}

	static WheelView newWheel(Context context, WheelAdapter adapter, int current) {
		WheelView wheel = new WheelView(context);
		// Shows the VISIBLE_ITEMS rows at once.
		wheel.setVisibleItems(VISIBLE_ITEMS);
		wheel.setAdapter(adapter);
		// The current item is set after the adapter, so the position refers to the new data.
		wheel.setCurrentItem(current);
		return wheel;
	}

	/**
	 * 弹框：标题、取消、确定和一排滚轮。确定时先关闭弹框再执行 onOk。
	 */
	PopupWindow makeWindow(String title, List<WheelView> wheels, final Runnable onOk) {
		// Uses this instance's context. The static form is shared with DateWheels users such as
		// BabyPopwindowTools.
		return makeWindow(context, title, wheels, onOk);
	}

	static PopupWindow makeWindow(Context context, String title, List<WheelView> wheels, final Runnable onOk) {
		View view = LayoutInflater.from(context).inflate(R.layout.tools_pop_wheel, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_wheel_title);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_wheel_cancel);
		Button btn_ok = (Button) view.findViewById(R.id.btn_wheel_ok);
		LinearLayout ll_wheels = (LinearLayout) view.findViewById(R.id.ll_wheels);
		tv_title.setText(title);
		for (WheelView wheel : wheels) {
			// Zero width with weight 1 splits the row equally, so each of the three date wheels
			// gets one third.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			lp.gravity = Gravity.CENTER_VERTICAL;
			ll_wheels.addView(wheel, lp);
		}
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup receives the back key and touches. Together with the background set
		// below, this lets it be dismissed from outside.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// 有背景才能点外面和返回键关闭
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is already closed when the callback runs, so a callback that opens
				// another popup or finishes the activity acts with this one gone.
				pop.dismiss();
				if (onOk != null) {
					onOk.run();
				}
			}
		});
		return pop;
	}

	/**
	 * 年、月、日三个滚轮，日的个数随年月变化（闰年二月 29 天）。
	 */
	static class DateWheels {
		/**
		 * This is the year shown at wheel index 0. getYear adds the clamped wheel index to it.
		 */
		private final int firstYear;
		private final int yearCount;
		private final WheelView yearWheel;
		private final WheelView monthWheel;
		private final WheelView dayWheel;

		/**
		 * @param start       初始日期
		 * @param yearsBefore 初始日期之前可选几年
		 * @param yearsAfter  初始日期之后可选几年
		 */
		DateWheels(Context context, Calendar start, int yearsBefore, int yearsAfter) {
			int year = start.get(Calendar.YEAR);
			// For start year Y with 10 years before and 0 after, firstYear is Y-10 and yearCount
			// is 11. The initial index 10 (yearsBefore) therefore lands on Y.
			firstYear = year - yearsBefore;
			yearCount = yearsBefore + yearsAfter + 1;
			String[] years = new String[yearCount];
			for (int i = 0; i < yearCount; i++) {
				years[i] = (firstYear + i) + "年";
			}
			String[] months = new String[12];
			for (int i = 0; i < 12; i++) {
				months[i] = two(i + 1) + "月";
			}
			yearWheel = newWheel(context, new StringWheelAdapter(years), yearsBefore);
			// Calendar.MONTH is already zero-based, so it serves directly as the month wheel
			// index.
			monthWheel = newWheel(context, new StringWheelAdapter(months), start.get(Calendar.MONTH));
			dayWheel = newWheel(context, new StringWheelAdapter(days(year, start.get(Calendar.MONTH) + 1)),
					start.get(Calendar.DAY_OF_MONTH) - 1);
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays();
				}
			};
			// Only the year and month wheels can change the month length, so only they trigger a
			// rebuild of the day wheel.
			yearWheel.addChangingListener(listener);
			monthWheel.addChangingListener(listener);
		}

		/** 把滚轮转到某一天（超出年份范围时取最近的一端） */
		void setDate(int year, int month, int day) {
			// Clamps the year to the wheel range. With firstYear Y-20, a year of Y-25 lands on
			// index 0.
			int y = Math.max(0, Math.min(yearCount - 1, year - firstYear));
			yearWheel.setCurrentItem(y);
			monthWheel.setCurrentItem(Math.max(0, Math.min(11, month - 1)));
			// The day wheel is rebuilt for the new month before the day is set, so the clamp below
			// uses the right length.
			updateDays();
			int max = daysInMonth(getYear(), getMonth());
			dayWheel.setCurrentItem(Math.max(0, Math.min(max - 1, day - 1)));
		}

		List<WheelView> getWheels() {
			List<WheelView> wheels = new ArrayList<WheelView>();
			wheels.add(yearWheel);
			wheels.add(monthWheel);
			wheels.add(dayWheel);
			return wheels;
		}

		int getYear() {
			return firstYear + index(yearWheel, yearCount);
		}

		int getMonth() {
			return index(monthWheel, 12) + 1;
		}

		int getDay() {
			// The day is clamped to the selected month's length, which guards against a day index
			// left over from a longer month.
			return index(dayWheel, daysInMonth(getYear(), getMonth())) + 1;
		}

		/**
		 * 所选日期：sep 为 "" 时 yyyyMMdd，为 "-" 时 yyyy-MM-dd
		 */
		String format(String sep) {
			return getYear() + sep + two(getMonth()) + sep + two(getDay());
		}

		private void updateDays() {
			// The current day index is kept and clamped to the new length. Day 31 (index 30)
			// becomes day 28 (index 27) when switching to February in a non-leap year.
			int count = daysInMonth(getYear(), getMonth());
			int current = dayWheel.getCurrentItem();
			dayWheel.setAdapter(new StringWheelAdapter(days(getYear(), getMonth())));
			dayWheel.setCurrentItem(Math.max(0, Math.min(current, count - 1)));
		}

		private static String[] days(int year, int month) {
			int n = daysInMonth(year, month);
			String[] days = new String[n];
			for (int i = 0; i < n; i++) {
				days[i] = two(i + 1) + "日";
			}
			return days;
		}

		static int daysInMonth(int year, int month) {
			switch (month) {
			case 2:
				// Gregorian rule: 2000 is a leap year, 1900 is not, and 2024 is.
				boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
				return leap ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				return 31;
			}
		}

		private static String two(int n) {
			// Pads to two digits: 3 gives "03", while 12 stays "12".
			return n < 10 ? "0" + n : String.valueOf(n);
		}
	}
}
