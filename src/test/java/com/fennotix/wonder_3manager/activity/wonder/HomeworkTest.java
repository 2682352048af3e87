/*
 * Homework tests. A teacher opens cell 3 of the header grid, sees the homework with its dated day
 * line and its author, and the reply button starts the chat screen. A principal opens homework
 * (cell 3) and reminders (cell 5); both titles read school.class, and picking another class from
 * the wheel picker changes the title and reloads the list, which loses the first class's entries.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse homework; the principal's class picker on homework and reminders. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

	@Test
	public void teacherBrowsesHomeworkByDayAndRepliesToItsAuthor() {
		final Activity hw = SchoolUi.open("13800000003", 3, HomeworkActivity.class);
		Host.until(hw, () -> Host.shows(hw, "和家长一起读一本绘本"));
		assertEquals("作业", DoorControlTest.text(hw, R.id.text_title));
		assertTrue(Host.shows(hw, "2024-05-20   星期一"));
		// The homework's row is found by climbing two parents from the text view that shows it, so
		// this depends on how the item layout nests.
		View work = (View) Host.text(hw.getWindow().getDecorView(), "和家长一起读一本绘本").getParent().getParent();
		assertEquals("李老师", DoorControlTest.text(work.findViewById(R.id.tv_name)));
		SchoolUi.tap(work.findViewById(R.id.btn_reply));
		Intent chat = shadowOf(hw.getApplication()).getNextStartedActivity();
		assertEquals(ChattingPageActivity.class.getName(), chat.getComponent().getClassName());
	}

	@Test
	public void principalPicksTheClassOfHomeworkAndOfReminders() {
		Activity tab = Host.loginAs("13800000001", "123456");
		final Activity hw = SchoolUi.grid(tab, 3, HomeworkActivity.class);
		assertEquals("阳光幼儿园.小一班", DoorControlTest.text(hw, R.id.text_title));
		Host.until(hw, () -> Host.shows(hw, "和家长一起读一本绘本"));
		SchoolUi.tap(hw.findViewById(R.id.imv_forward));
		// Wheel row 1 selects 小二班; rows 0, 1 and 2 here give 小一班, 小二班 and 中一班.
		SchoolUi.pick(1);
		assertEquals("阳光幼儿园.小二班", DoorControlTest.text(hw, R.id.text_title));
		// The wait is for the first class's homework to disappear, since the reload after the pick
		// is asynchronous.
		Host.until(hw, () -> !Host.shows(hw, "和家长一起读一本绘本"));
		// The homework screen is finished before the tabs' grid is tapped again for reminders.
		hw.finish();

		final Activity remind = SchoolUi.grid(tab, 5, RemindTeacherActivity.class);
		assertEquals("阳光幼儿园.小一班", DoorControlTest.text(remind, R.id.text_title));
		final ListView lv = DoorControlTest.list(remind, R.id.lv_remind_teacher);
		Host.until(remind, () -> Host.shows(remind, "小明妈妈"));
		SchoolUi.tap(remind.findViewById(R.id.imv_forward));
		SchoolUi.pick(2);
		assertEquals("阳光幼儿园.中一班", DoorControlTest.text(remind, R.id.text_title));
		// 中一班 has no reminders, so the wait is on the adapter becoming empty.
		Host.until(remind, () -> lv.getAdapter().getCount() == 0);
		assertFalse(Host.shows(remind, "小明妈妈"));
	}
}
