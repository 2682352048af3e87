/*
 * Tests for approving applicants from the Mine tab's people-management entry, as a teacher and as
 * a principal. mineTab logs in with the shared password and switches to the mine tab. rows reads
 * the list into an ordered map from name to whether the accept button still shows, and accept
 * clicks that button on matching rows. Each test waits with MineHost.until for the list to reflect
 * the server, then confirms the change by calling the server directly through MineHost.post. The
 * principal test first registers a new teacher through the user-center endpoint, so that a second
 * applicant is pending.
 */
package com.fennotix.wonder_3manager.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** Approving applications from the Mine tab's 人员管理. */
@RunWith(RobolectricTestRunner.class)
public class PeopleManagerActivityTest {
	/**
	 * The user-center endpoint, used here for the verification code, for teacher registration and
	 * for the login check.
	 */
	static final String UC = "/webapi/wd/usercenter/getinfo.ashx";

	static Activity mineTab(String phone) {
		Activity tab = Host.loginAs(phone, "123456");
		tab.findViewById(R.id.rb_tab_mine).performClick();
		return Host.settle(tab, 300);
	}

	/** name -> whether the row still offers the accept button, in list order */
	static Map<String, Boolean> rows(Activity screen) {
		ListView lv = (ListView) screen.findViewById(R.id.list_peopleManage);
		// Has Robolectric build a child view for every adapter item, so that getChildCount below
		// covers the whole list and not only what layout produced.
		shadowOf(lv).populateItems();
		// A LinkedHashMap keeps list order, so toString gives, for example, {小丽爸爸=true} in display
		// order; tests compare that string. If two rows share a name, put keeps the later row's
		// value.
		Map<String, Boolean> m = new LinkedHashMap<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View r = lv.getChildAt(i);
			m.put(((TextView) r.findViewById(R.id.tv_peopleName)).getText().toString(), r.findViewById(R.id.btn_isAdd).getVisibility() == View.VISIBLE);
		}
		return m;
	}

	static void accept(Activity screen, String name) {
		ListView lv = (ListView) screen.findViewById(R.id.list_peopleManage);
		// Reads the children as rows() last populated them, which is why each test calls rows
		// (through until) before accept; every row with a matching name is clicked.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (((TextView) lv.getChildAt(i).findViewById(R.id.tv_peopleName)).getText().toString().equals(name))
				lv.getChildAt(i).findViewById(R.id.btn_isAdd).performClick();
	}

	@Test
	public void teacherApprovesAParentOfTheClassMadeCurrentOnTheCard() throws Exception {
		Activity tab = mineTab("13800000002");
		tab.findViewById(R.id.img_you).performClick();	// class 112, where 小丽爸爸 (20004) applies
		tab.findViewById(R.id.ll_people_manager).performClick();
		Activity people = Host.settle(tab, 300);
		MineHost.until(people, () -> !rows(people).isEmpty());
		assertEquals(PeopleManagerActivity.class, people.getClass());
		assertEquals("{小丽爸爸=true}", rows(people).toString());

		accept(people, "小丽爸爸");
		// Approval completes asynchronously; the row's value turning false means its accept button
		// is no longer visible.
		MineHost.until(people, () -> Boolean.FALSE.equals(rows(people).get("小丽爸爸")));
		assertEquals("{小丽爸爸=false}", rows(people).toString());
		// The friend list of user 10002 in class 112 is read from the server, so userid 20004
		// appearing there shows that the approval reached the server, not just the screen.
		assertTrue("the parent is now a class member", MineHost.post("/webapi/wdim/getwdiminfo.ashx", "action", "get_friends", "user_id", "10002", "class_id", "112").contains("\"userid\":\"20004\""));
	}

	@Test
	public void principalSeesTheSchoolOnTheCardAndApprovingOneTeacherLeavesTheOthersPending() throws Exception {
		// a new teacher applies to class 121 (the seeded 赵老师 is pending there too)
		String code = MineHost.post(UC, "action", "get_vif_code", "mobile", "13700000010");
		// The .* on both sides makes replaceAll return only the captured digits. For example, a
		// reply holding "id":"57" and "code":"1234" gives vif 57; vif must be read before the next
		// line overwrites code.
		String vif = code.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		code = code.replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
		MineHost.post(UC, "action", "wd_teacher_reg", "mobile", "13700000010", "vif_id", vif, "vif_code", code, "pwd", "123456", "nick_name", "钱老师", "sex", "男", "class_id", "121");

		Activity tab = mineTab("13800000001");
		assertEquals("阳光幼儿园校长", ((TextView) tab.findViewById(R.id.tv_whereSchool)).getText().toString());
		// For a principal the class-switch arrow is INVISIBLE and the card shows the school
		// instead of a class.
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.img_you).getVisibility());
		tab.findViewById(R.id.ll_people_manager).performClick();
		Activity people = Host.settle(tab, 300);
		MineHost.until(people, () -> rows(people).containsKey("钱老师"));
		// The same people-manager entry opens schoolerManagerActivity for a principal, not
		// PeopleManagerActivity.
		assertEquals(schoolerManagerActivity.class, people.getClass());
		assertEquals(true, rows(people).get("钱老师"));
		assertEquals(true, rows(people).get("赵老师"));

		accept(people, "钱老师");
		MineHost.until(people, () -> Boolean.FALSE.equals(rows(people).get("钱老师")));
		assertEquals(false, rows(people).get("钱老师"));
		// 赵老师 keeps its accept button, so approving one applicant leaves the other applications in
		// the class untouched.
		assertEquals(true, rows(people).get("赵老师"));
		assertTrue("the teacher now logs in with the class",
				MineHost.post(UC, "action", "wd_mutile_login", "uname", "13700000010", "upwd", "123456").contains("\"class_id\":\"121\""));
	}
}
