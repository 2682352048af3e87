/*
 * Logs in as teacher 13800000003 and opens the add-class screen from the Mine tab. It picks
 * province, city, school and class through four wheel pickers and finishes, then checks the Mine
 * tab's school line, the stored login class id and the server's login reply.
 */
package com.fennotix.wonder_3manager.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Teacher 10003 (class 111) adds class 311 of 星星幼儿园 from the panel past the last class. */
@RunWith(RobolectricTestRunner.class)
public class AddClassDemoActivityTest {

	@Test
	public void teacherAddsAClassThroughTheFourPickersAndItBecomesTheCurrentClass() throws Exception {
		Activity tab = Host.loginAs("13800000003", "123456");
		tab.findViewById(R.id.rb_tab_mine).performClick();
		tab = Host.settle(tab, 300);
		tab.findViewById(R.id.img_you).performClick();
		tab.findViewById(R.id.noresources).performClick();
		Activity add = Host.settle(tab, 300);
		assertEquals(AddClassDemoActivity.class, add.getClass());

		// rows and picks are parallel arrays: row i opens a picker whose first wheel is turned to
		// picks[i], and the pickers are worked through in this order.
		int[] rows = { R.id.rl_baobaoSheng, R.id.rl_baobaoShi, R.id.rl_addClassSchool, R.id.rl_addClass };
		int[] picks = { 0, 1, 0, 0 };	// 广东省, 广州市, 星星幼儿园, 大班大一班
		for (int i = 0; i < rows.length; i++) {
			add.findViewById(rows[i]).performClick();
			MineHost.pick(add, picks[i]);
		}
		assertEquals("星星幼儿园", ((TextView) add.findViewById(R.id.tv_addClasschool)).getText().toString());
		assertEquals("大班大一班", ((TextView) add.findViewById(R.id.tv_addClass)).getText().toString());
		add.findViewById(R.id.btn_addClass_finish).performClick();
		MineHost.until(add, add::isFinishing);
		assertTrue(add.isFinishing());

		// The tab is paused and resumed, as when the user returns to it, before its text is read.
		MineHost.back(tab);
		assertEquals("星星幼儿园.大班.大一班老师", ((TextView) tab.findViewById(R.id.tv_whereSchool)).getText().toString());
		assertEquals("311", new UserInfoService(tab).getLoginClassid());
		// The raw login reply is searched for the class id, so the server side of the change is
		// checked too.
		assertTrue("the server links the teacher to the class",
				MineHost.post("/webapi/wd/usercenter/getinfo.ashx", "action", "wd_mutile_login", "uname", "13800000003", "upwd", "123456").contains("\"class_id\":\"311\""));
	}
}
