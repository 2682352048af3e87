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

/** C4-C5: gate attendance of a class and of the school, for a day; the dial button. */
@RunWith(RobolectricTestRunner.class)
public class DoorControlTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String counts(Activity a) {
		return text(a, R.id.tv_allnum) + "/" + text(a, R.id.tv_yidaonum) + "/" + text(a, R.id.tv_weidaonum);
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static Calendar yesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c;
	}

	@Test
	public void teacherSeesHerClassForADayAndDialsAParent() {
		Activity door = SchoolUi.open("13800000002", 1);
		assertEquals(DoorControlActivity.class, door.getClass());
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()), text(door, R.id.text_title));
		assertEquals("3/2/1", counts(door));
		View absent = SchoolUi.row(list(door, R.id.lv_door), R.id.tv_dcname, "小刚");
		assertEquals("未到", ((TextView) absent.findViewById(R.id.tv_dcyidao)).getText().toString());
		SchoolUi.tap(absent.findViewById(R.id.imv_phone));
		Intent dial = shadowOf(door.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());

		SchoolUi.tap(door.findViewById(R.id.imv_forward));
		SchoolUi.pickDate(yesterday());
		Host.settle(door, 800);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(yesterday().getTime()), text(door, R.id.text_title));
		assertEquals("3/2/1", counts(door));
		assertEquals("未到", ((TextView) SchoolUi.row(list(door, R.id.lv_door), R.id.tv_dcname, "小红").findViewById(R.id.tv_dcyidao)).getText().toString());
	}

	@Test
	public void principalSeesTheSchoolAndDrillsIntoAClassOnThePickedDay() {
		Activity all = SchoolUi.open("13800000001", 1);
		assertEquals(DoorControl_AllSchool_Activity.class, all.getClass());
		assertEquals("4/3/1", counts(all));
		ListView classes = list(all, R.id.lv_allschool);
		assertEquals("全到", ((TextView) SchoolUi.row(classes, R.id.tv_class, "小二班").findViewById(R.id.tv_pnum)).getText().toString());
		assertEquals("未到  1人", ((TextView) SchoolUi.row(classes, R.id.tv_class, "小一班").findViewById(R.id.tv_pnum)).getText().toString());

		SchoolUi.tap(all.findViewById(R.id.imv_forward));
		SchoolUi.pickDate(yesterday());
		Host.settle(all, 800);
		assertEquals("4/2/2", counts(all));
		SchoolUi.tap(SchoolUi.row(list(all, R.id.lv_allschool), R.id.tv_class, "小一班"));
		Activity one = Host.settle(all, 800);
		assertEquals(DoorSchoolerDeatailActivity.class, one.getClass());
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(yesterday().getTime()), text(one, R.id.text_title));
		assertEquals("3/2/1", counts(one));
		assertEquals("未到", ((TextView) SchoolUi.row(list(one, R.id.lv_door), R.id.tv_dcname, "小红").findViewById(R.id.tv_dcyidao)).getText().toString());
	}
}
