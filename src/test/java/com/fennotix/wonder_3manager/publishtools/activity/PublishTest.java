/*
 * Runs the publishing flows of the school screens end to end. Each test logs in through
 * SchoolUi.open, taps through to a publish screen, fills it in and submits. It then checks the
 * toast and asks the stub server's web API what it stored. Some tests also check that the list
 * screen shows the new entry. The helpers publish, write and seenBy cover the notice flow, and the
 * two notice tests use them.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.wonder.CheckRemindActivity;
import com.fennotix.wonder_3manager.activity.wonder.DoorControlTest;
import com.fennotix.wonder_3manager.activity.wonder.HomeworkActivity;
import com.fennotix.wonder_3manager.activity.wonder.RemindTeacherActivity;
import com.fennotix.wonder_3manager.activity.wonder.SchInfoActivity;
import com.fennotix.wonder_3manager.activity.wonder.SchoolUi;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Publish a school notice (teacher; principal, who picks the audience), homework, a reminder's completion. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/** the notices' forward button opens the publish screen */
	static Activity publish(Activity info) {
		// Tapping the forward button on the notices screen starts the publish screen, and
		// Host.until waits for that PublishInfoActivity and returns it.
		SchoolUi.tap(info.findViewById(R.id.imv_forward));
		return Host.until(info, PublishInfoActivity.class);
	}

	/**
	 * Types into the title field first and then the body, by view id.
	 */
	static void write(Activity pub, String title, String text) {
		SchoolUi.type(pub, R.id.tv_title, title);
		SchoolUi.type(pub, R.id.tv_notify_content, text);
	}

	/** the notice titled title among those the user sees, or null */
	static JSONObject seenBy(String uid, String title) throws Exception {
		// Lists notices for this user in school 1 with the teacher role and page size 100, and
		// returns the first one whose title matches exactly. Null means the user is not in the
		// notice's audience.
		for (Object o : SchoolUi.stub("/webapi/wd/notifier/getinfo.ashx", "action", "get_tz_info", "user_id", uid, "user_role", "teacher",
				"school_id", "1", "page_size", "100").getJSONArray("list"))
			if (title.equals(((JSONObject) o).getString("title")))
				return (JSONObject) o;
		return null;
	}

	@Test
	public void teacherPublishesANoticeWithAPhotoToHerClass() throws Exception {
		Activity pub = publish(SchoolUi.open("13800000002", 2, SchInfoActivity.class));
		// The audience row stays hidden for this teacher login, so the notice goes out without
		// picking anyone.
		assertFalse("only a principal picks the audience", pub.findViewById(R.id.rl_alertobj).isShown());
		write(pub, "秋游通知", "周五去公园秋游");
		assertEquals("the camera writes through the app's FileProvider", "content",
				SchoolUi.addPhoto(pub, (AdapterView<?>) pub.findViewById(R.id.gv_notify)).getScheme());
		// The reply toggle starts on, and the tap below turns it off, which is why the stored
		// notice has is_replay "n".
		assertTrue("replies are on, as the screen starts", ((ToggleButton) pub.findViewById(R.id.tbtn_notify)).isChecked());
		SchoolUi.tap(pub.findViewById(R.id.tbtn_notify));
		SchoolUi.tap(pub.findViewById(R.id.btn_notify_publish));
		Host.until(pub, pub::isFinishing);
		assertEquals("发送成功", SchoolUi.toast());

		JSONObject n = seenBy("10003", "秋游通知");	// 10003 teaches 111, the class she sent it to
		assertEquals("周五去公园秋游", n.getString("remark"));
		// The stored creator is 10002, the user behind phone 13800000002.
		assertEquals("10002", n.getString("creater_id"));
		assertEquals("n", n.getString("is_replay"));
		assertEquals(1, n.getJSONArray("img_list").size());
		String path = n.getJSONArray("img_list").getJSONObject(0).getString("original_path");
		// The stored image path is relative to the parent of the upload directory, and a non-empty
		// file there shows the photo bytes reached the server.
		assertTrue(new File(stubserver.StubServer.start().uploadDir().getParentFile(), path).length() > 0);
	}

	@Test
	public void principalMustPickTheAudienceAndCanPickOneClass() throws Exception {
		Activity info = SchoolUi.open("13800000001", 2, SchInfoActivity.class), pub = publish(info);
		write(pub, "家长会", "本周六开家长会");
		// Before an audience is picked, publishing is refused with a toast and the screen stays
		// open.
		SchoolUi.tap(pub.findViewById(R.id.btn_notify_publish));
		assertEquals("请先选择通知对象", SchoolUi.toast());
		assertFalse(pub.isFinishing());

		View audience = pub.findViewById(R.id.rl_alertobj);
		SchoolUi.tap(audience);
		SchoolUi.pick(3);	// 某班师生, then the class
		SchoolUi.pick(1);
		assertEquals("阳光幼儿园.小二班", ((TextView) pub.findViewById(R.id.tv_objname)).getText().toString());
		SchoolUi.tap(pub.findViewById(R.id.btn_notify_publish));
		Host.until(pub, pub::isFinishing);
		assertEquals("发送成功", SchoolUi.toast());
		// Picking one class narrows the audience, so 10002, who teaches 小二班, sees the notice and
		// 10003 does not.
		assertTrue("10002 teaches 小二班", seenBy("10002", "家长会") != null);
		assertTrue("10003 does not", seenBy("10003", "家长会") == null);

		// Publishes again from the same notices screen.
		final Activity again = publish(info);
		write(again, "全园放假", "周一放假");
		SchoolUi.tap(again.findViewById(R.id.rl_alertobj));
		SchoolUi.pick(1);	// 全校老师
		SchoolUi.tap(again.findViewById(R.id.btn_notify_publish));
		Host.until(again, again::isFinishing);
		assertTrue("a school-wide notice reaches every teacher", seenBy("10003", "全园放假") != null);
	}

	@Test
	public void teacherPublishesHomeworkWithAPhotoButNotWithoutText() throws Exception {
		final Activity hw = SchoolUi.open("13800000002", 3, HomeworkActivity.class);
		SchoolUi.tap(hw.findViewById(R.id.imv_forward));
		Activity pub = Host.until(hw, PublishHomeWorkActivity.class);
		// The text is left empty while a photo is added, so a photo alone does not let the
		// homework through.
		SchoolUi.type(pub, R.id.tv_notify_content, "");
		SchoolUi.addPhoto(pub, (AdapterView<?>) pub.findViewById(R.id.gv_notify));
		SchoolUi.tap(pub.findViewById(R.id.btn_notify_publish));
		assertEquals("说些什么吧", SchoolUi.toast());
		SchoolUi.type(pub, R.id.tv_notify_content, "背一首古诗");
		SchoolUi.tap(pub.findViewById(R.id.btn_notify_publish));
		Host.until(pub, pub::isFinishing);
		assertEquals("发送成功", SchoolUi.toast());

		// get_zy_info returns groups, each holding its own list. The test reads the first work of
		// the first group, which must be the homework just published.
		JSONObject day = SchoolUi.stub("/webapi/wd/notifier/getinfo.ashx", "action", "get_zy_info", "user_id", "10003", "user_role", "teacher")
				.getJSONArray("list").getJSONObject(0);
		JSONObject work = day.getJSONArray("list").getJSONObject(0);
		assertEquals("背一首古诗", work.getString("remark"));
		assertEquals(1, work.getJSONArray("img_list").size());
		// The homework list loaded before publishing, so a pull-down is needed to make it fetch
		// the new entry.
		SchoolUi.pullDown((PullToRefreshListView) hw.findViewById(R.id.homework_list));
		Host.until(hw, () -> Host.shows(hw, "背一首古诗"));
	}

	@Test
	public void teacherCompletesAReminderWithPhotos() throws Exception {
		final Activity remind = SchoolUi.open("13800000002", 5, RemindTeacherActivity.class);
		final ListView lv = DoorControlTest.list(remind, R.id.lv_remind_teacher);
		// Waits for the reminder row to load, then fetches it again to use it.
		Host.until(remind, () -> Host.row(lv, R.id.tv_checkparent, "小明妈妈") != null);
		View row = Host.row(lv, R.id.tv_checkparent, "小明妈妈");
		SchoolUi.tap(row.findViewById(R.id.tv_complete));
		Activity pub = Host.until(remind, PublishCompleteAlert.class);
		assertEquals("李老师", DoorControlTest.text(pub, R.id.tv_wanchen_name));
		// Submitting with no text is refused with the same toast as homework.
		SchoolUi.tap(pub.findViewById(R.id.finishbtn));
		assertEquals("说些什么吧", SchoolUi.toast());
		SchoolUi.type(pub, R.id.remind, "已提醒小明吃药");
		// Two photos are added here, and the server's complate_img and the detail grid below both
		// count 2.
		SchoolUi.addPhoto(pub, (AdapterView<?>) pub.findViewById(R.id.gv_wanchen));
		SchoolUi.addPhoto(pub, (AdapterView<?>) pub.findViewById(R.id.gv_wanchen));
		SchoolUi.tap(pub.findViewById(R.id.finishbtn));
		Host.until(pub, pub::isFinishing);
		assertEquals("发送成功", SchoolUi.toast());

		JSONObject alert = SchoolUi.stub("/webapi/wd/teacheralert/getinfo.ashx", "action", "get_alert_info", "alert_id", "1");
		// "complate" is the status value the server stores for a completed reminder.
		assertEquals("complate", alert.getString("status"));
		assertEquals("已提醒小明吃药", alert.getString("complate_remark"));
		assertEquals(2, alert.getJSONArray("complate_img").size());
		// Tapping the same row again opens the reminder's detail screen, which must show the
		// remark and both photos.
		SchoolUi.tap(row);
		final Activity detail = Host.until(pub, CheckRemindActivity.class);
		Host.until(detail, () -> Host.shows(detail, "已提醒小明吃药"));
		assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.gv_complete_check)).getAdapter().getCount());
	}
}
