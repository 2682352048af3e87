/*
 * A teacher opens reminders from cell 5 of the header grid, where no class picker shows. The
 * teacher finds 小红爸爸's reminder marked 已完成 and opens it. The detail loads asynchronously, so the
 * test waits for the completion text before checking each field of the request and its completion.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reminders to the teacher, and one reminder's request and completion. */
@RunWith(RobolectricTestRunner.class)
public class RemindTeacherTest {

	@Test
	public void teacherOpensACompletedReminder() {
		final Activity remind = SchoolUi.open("13800000002", 5, RemindTeacherActivity.class);
		assertFalse("a teacher picks no class", remind.findViewById(R.id.imv_forward).isShown());
		final ListView lv = DoorControlTest.list(remind, R.id.lv_remind_teacher);
		Host.until(remind, () -> Host.row(lv, R.id.tv_checkparent, "小红爸爸") != null);
		assertEquals("已完成", DoorControlTest.text(Host.row(lv, R.id.tv_checkparent, "小红爸爸").findViewById(R.id.tv_complete)));
		SchoolUi.tap(Host.row(lv, R.id.tv_checkparent, "小红爸爸"));
		final Activity detail = Host.until(remind, CheckRemindActivity.class);
		Host.until(detail, () -> Host.shows(detail, "已交给家长"));
		// Each value is checked only as shown text somewhere on the screen, and the string itself
		// serves as the assert message.
		for (String s : new String[] { "小红爸爸", "提前接走", "15:00", "下午三点接小红", "李老师", "2024-05-20 15:05:00" })
			assertTrue(s, Host.shows(detail, s));
	}
}
