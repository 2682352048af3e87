package com.fennotix.wonder_3manager.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.mine.MineHost;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile card of the Mine tab and switching the current class (teacher 10002: classes 111, 112). */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	/**
	 * Logs in, opens the Mine tab and returns the activity that is in front after settling.
	 */
	static Activity mineTab(String phone) {
		Activity tab = Host.loginAs(phone, "123456");
		tab.findViewById(R.id.rb_tab_mine).performClick();
		return Host.settle(tab, 300);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The card shows the current class, and the arrows move through teacher 10002's classes 111
	 * and 112. `UserInfoService` stores the class made current. Stepping past the last class shows
	 * the add-class panel and leaves the last class current.
	 */
	@Test
	public void teacherCardShowsTheClassAndTheArrowMakesTheNextOneCurrent() {
		Activity tab = mineTab("13800000002");
		assertEquals("李老师", text(tab, R.id.tv_name));
		assertEquals("阳光幼儿园.小班.小一班老师", text(tab, R.id.tv_whereSchool));

		// The right arrow makes class 112 current, and the card text follows.
		tab.findViewById(R.id.img_you).performClick();
		assertEquals("阳光幼儿园.小班.小二班老师", text(tab, R.id.tv_whereSchool));
		assertEquals("112", new UserInfoService(tab).getLoginClassid());
	}

	@Test
	public void pastTheLastClassTheAddClassPanelShowsAndTheLastClassStaysCurrent() {
		Activity tab = mineTab("13800000002");
		// The left arrow at the first class changes nothing.
		tab.findViewById(R.id.img_zuo).performClick();	// at the first class: stays there
		assertEquals("111", new UserInfoService(tab).getLoginClassid());
		tab.findViewById(R.id.img_you).performClick();
		// The first right press reaches 112; the second goes past the end.
		tab.findViewById(R.id.img_you).performClick();	// past the last class
		assertEquals(View.GONE, tab.findViewById(R.id.re_user_img).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.noresources).getVisibility());
		assertEquals("添加班级", text(tab, R.id.tv_tianjiabaobao));
		assertEquals("112", new UserInfoService(tab).getLoginClassid());

		// Left from the panel returns to the card on the last class, not the one before it.
		tab.findViewById(R.id.img_zuo).performClick();	// back: the card again, on the last class
		assertEquals(View.VISIBLE, tab.findViewById(R.id.re_user_img).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.noresources).getVisibility());
		assertEquals("阳光幼儿园.小班.小二班老师", text(tab, R.id.tv_whereSchool));
		assertEquals("112", new UserInfoService(tab).getLoginClassid());
	}
}
