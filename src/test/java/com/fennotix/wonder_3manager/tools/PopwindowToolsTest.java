package com.fennotix.wonder_3manager.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.wonder.DoorControlActivity;
import com.fennotix.wonder_3manager.widget.DataTimePick.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** The date picker of the attendance screen: its wheels, the day count of each month, and the day it hands back. */
@RunWith(RobolectricTestRunner.class)
public class PopwindowToolsTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** opens the picker from the title bar and returns its year, month and day wheels */
	static WheelView[] open(Activity door, PopupWindow[] pop) {
		// the door screens never show their forward view (see the report); its click is what opens the picker
		door.findViewById(R.id.imv_forward).performClick();
		pop[0] = shadowOf(door.getApplication()).getLatestPopupWindow();
		assertTrue(pop[0].isShowing());
		assertEquals("选择日期", ((TextView) pop[0].getContentView().findViewById(R.id.tv_wheel_title)).getText().toString());
		LinearLayout wheels = (LinearLayout) pop[0].getContentView().findViewById(R.id.ll_wheels);
		assertEquals(3, wheels.getChildCount());
		return new WheelView[] { (WheelView) wheels.getChildAt(0), (WheelView) wheels.getChildAt(1), (WheelView) wheels.getChildAt(2) };
	}

	@Test
	public void pickedDayReachesTheAttendanceScreen() {
		Activity tabs = Host.loginAs("13800000002", "123456");
		GridView grid = (GridView) tabs.findViewById(R.id.gridView_wandouquan);
		grid.performItemClick(grid.getChildAt(1), 1, 1);	// 校园门禁
		Activity door = Host.settle(tabs, 500);
		assertEquals(DoorControlActivity.class, door.getClass());
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(door, R.id.text_title));
		assertEquals("3", text(door, R.id.tv_allnum));	// class 111
		assertEquals("2", text(door, R.id.tv_yidaonum));	// swiped in today

		PopupWindow[] pop = new PopupWindow[1];
		WheelView[] w = open(door, pop);
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "年", w[0].getCurrentItemText());	// today, ten years back to choose from
		assertEquals(10, w[0].getCurrentItem());
		assertEquals(now.get(Calendar.MONTH), w[1].getCurrentItem());
		assertEquals(now.get(Calendar.DAY_OF_MONTH) - 1, w[2].getCurrentItem());
		pop[0].getContentView().findViewById(R.id.btn_wheel_cancel).performClick();
		assertFalse(pop[0].isShowing());

		// 29 February of a leap year, then a common year: the day wheel follows the month
		w = open(door, pop);
		int first = now.get(Calendar.YEAR) - 10;
		w[0].setCurrentItem(2024 - first);
		w[1].setCurrentItem(1);
		assertEquals(29, w[2].getAdapter().getItemsCount());
		w[2].setCurrentItem(28);
		w[0].setCurrentItem(2023 - first);
		assertEquals(28, w[2].getAdapter().getItemsCount());
		assertEquals("28日", w[2].getCurrentItemText());
		pop[0].getContentView().findViewById(R.id.btn_wheel_ok).performClick();
		assertFalse(pop[0].isShowing());
		assertEquals("2023年02月28日", text(door, R.id.text_title));
		Host.settle(door, 500);
		assertEquals("0", text(door, R.id.tv_yidaonum));	// nobody swiped in on that day

		// the picker opens on today again; a finger moving the day wheel up two rows picks the 3rd
		w = open(door, pop);
		w[2].setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		int row = w[2].getHeight() / w[2].getVisibleItems();
		long t = SystemClock.uptimeMillis();
		float y = w[2].getHeight() / 2f;
		w[2].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++)
			w[2].dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, y - row * 2.2f * i / 10, 0));
		w[2].dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, 10, y - row * 2.2f, 0));	// held still: no fling
		w[2].dispatchTouchEvent(MotionEvent.obtain(t, t + 750, MotionEvent.ACTION_UP, 10, y - row * 2.2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("03日", w[2].getCurrentItemText());
		pop[0].getContentView().findViewById(R.id.btn_wheel_ok).performClick();
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()) + "03日", text(door, R.id.text_title));
	}
}
