/*
 * Tests of the gate attendance screens: a teacher's class and a principal's whole school, each for
 * today and for a picked earlier day. The helpers read text views with null passing through, so
 * that waits can poll before a row exists. They also join the three count labels, unwrap the
 * pull-to-refresh lists, find a cell by its row's name, and format the date title the screens
 * show. The teacher test also checks the dial intent from a row's phone icon. The principal test
 * drills from a class row into DoorSchoolerDeatailActivity, which must keep the picked day.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Gate attendance of a class and of the school, for a day; the dial button. */
@RunWith(RobolectricTestRunner.class)
public class DoorControlTest {

	public static String text(View v) {
		// A missing view gives null instead of throwing, so conditions inside Host.until can run
		// before the row is built.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	static String counts(Activity a) {
		// Joins the three count labels with slashes, for example "3/2/1" for tv_allnum 3,
		// tv_yidaonum 2 and tv_weidaonum 1.
		return text(a, R.id.tv_allnum) + "/" + text(a, R.id.tv_yidaonum) + "/" + text(a, R.id.tv_weidaonum);
	}

	public static ListView list(Activity a, int id) {
		// The ids name PullToRefreshListView wrappers, and the rows live in the inner ListView.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** the text of view id in the row of lv whose view key shows name */
	static String cell(ListView lv, int key, String name, int id) {
		View row = Host.row(lv, key, name);
		return row == null ? null : text(row.findViewById(id));
	}

	static Calendar yesterday() {
		Calendar c = Calendar.getInstance();
		// Adding -1 to DAY_OF_MONTH carries into month and year, so 1 March gives the last day of
		// February.
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c;
	}

	static String title(Calendar day) {
		// Zero-padded, for example 2024年05月09日, in the default locale, matching the screens'
		// titles.
		return new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime());
	}

	@Test
	public void teacherSeesHerClassForADayAndDialsAParent() {
		final Activity door = SchoolUi.open("13800000002", 1, DoorControlActivity.class);
		final ListView lv = list(door, R.id.lv_door);
		Host.until(door, () -> Host.row(lv, R.id.tv_dcname, "小刚") != null);
		assertEquals(title(Calendar.getInstance()), text(door, R.id.text_title));
		assertEquals("3/2/1", counts(door));
		assertEquals("未到", cell(lv, R.id.tv_dcname, "小刚", R.id.tv_dcyidao));
		SchoolUi.tap(Host.row(lv, R.id.tv_dcname, "小刚").findViewById(R.id.imv_phone));
		// The phone icon only starts a dial intent, tel: plus the parent's number, so the test
		// reads the next started activity instead of waiting on a screen.
		Intent dial = shadowOf(door.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());

		SchoolUi.tap(door.findViewById(R.id.imv_forward));
		SchoolUi.pickDate(yesterday());
		// The counts are 3/2/1 on both days, so they cannot show the reload; the wait is on 小红's
		// cell, which changes with the day.
		Host.until(door, () -> "未到".equals(cell(lv, R.id.tv_dcname, "小红", R.id.tv_dcyidao)));
		assertEquals(title(yesterday()), text(door, R.id.text_title));
		assertEquals("3/2/1", counts(door));
		assertEquals("已到", cell(lv, R.id.tv_dcname, "小刚", R.id.tv_dcyidao));
	}

	@Test
	public void principalSeesTheSchoolAndDrillsIntoAClassOnThePickedDay() {
		final Activity all = SchoolUi.open("13800000001", 1, DoorControl_AllSchool_Activity.class);
		final ListView classes = list(all, R.id.lv_allschool);
		Host.until(all, () -> Host.row(classes, R.id.tv_class, "中一班") != null);
		assertEquals("4/3/1", counts(all));
		assertEquals("全到", cell(classes, R.id.tv_class, "小二班", R.id.tv_pnum));
		assertEquals("未到  1人", cell(classes, R.id.tv_class, "小一班", R.id.tv_pnum));

		SchoolUi.tap(all.findViewById(R.id.imv_forward));
		SchoolUi.pickDate(yesterday());
		// Here the counts themselves differ (4/3/1 today, 4/2/2 yesterday), so they serve as the
		// signal that the day was reloaded.
		Host.until(all, () -> "4/2/2".equals(counts(all)));
		SchoolUi.tap(Host.row(classes, R.id.tv_class, "小一班"));
		final Activity one = Host.until(all, DoorSchoolerDeatailActivity.class);
		Host.until(one, () -> Host.row(list(one, R.id.lv_door), R.id.tv_dcname, "小刚") != null);
		// The title shows yesterday, which proves the picked date was carried into the class
		// detail.
		assertEquals(title(yesterday()), text(one, R.id.text_title));
		assertEquals("3/2/1", counts(one));
		assertEquals("未到", cell(list(one, R.id.lv_door), R.id.tv_dcname, "小红", R.id.tv_dcyidao));
	}
}
