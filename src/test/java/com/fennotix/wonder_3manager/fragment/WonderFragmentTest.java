/*
 * Robolectric tests of the class-circle feed, run through Screens as a logged-in teacher. Rows are
 * found by the exact text of one of their TextViews, and what the list shows is checked against
 * what the stub server stores, read back with Screens.circlePost. Later steps in each test act on
 * the row found again after each settle, because a click or a reload can rebuild the list.
 */
package com.fennotix.wonder_3manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.TabActivity;
import com.fennotix.wonder_3manager.publishtools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class WonderFragmentTest {
	static final String SEED_POST = "今天小一班做了手工";

	/**
	 * Returns null when no laid-out row under the feed list shows exactly this text, which the
	 * delete test relies on to prove a post is gone.
	 */
	static View row(Screens s, String text) {
		return Screens.row(s.list(R.id.wonder_listview), text);
	}

	@Test
	public void teacherBrowsesTheCircleAndSeesPageOneOffline() {
		Screens s = Screens.loginAs("13800000002");
		ViewGroup lv = s.list(R.id.wonder_listview);
		assertEquals("[阳光幼儿园 小一班]", Screens.texts(lv, R.id.tv_schoolname).toString());
		assertEquals("[班级相册, 校园门禁, 校园通知, 作业, 消毒记录, 提醒老师]", Screens.texts(lv, R.id.servicename).toString());
		assertEquals("[李老师]", Screens.texts(row(s, SEED_POST), R.id.user_name).toString());
		// The delete control shows on the seeded post for this teacher, so that post counts as the
		// user's own.
		assertEquals(View.VISIBLE, row(s, SEED_POST).findViewById(R.id.delete).getVisibility());

		// the tabs open anew without a network: page 1 comes from the cache
		shadowOf((ConnectivityManager) s.top().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The new TabActivity is pushed by the next settle and becomes top(), so row() then reads
		// the list it rebuilt from the cache.
		s.top().startActivity(new Intent(s.top(), TabActivity.class));
		s.top().finish();
		s.settle(500);
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		assertNotNull(row(s, SEED_POST));
	}

	@Test
	public void likeAPostOnce() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		// The count is read from the screen first, so the test does not depend on how many likes
		// the seed data holds.
		int before = Integer.parseInt(Screens.texts(row(s, SEED_POST), R.id.num_zan).get(0));
		row(s, SEED_POST).findViewById(R.id.ll_zan).performClick();
		s.settle(1000);
		assertEquals("[" + (before + 1) + "]", Screens.texts(row(s, SEED_POST), R.id.num_zan).toString());
		// The server now marks post 1 as liked by this user; the second tap must then be refused
		// locally with a toast, leaving the count at before + 1.
		assertEquals("y", Screens.circlePost("id", "1").getString("is_digg_good"));

		row(s, SEED_POST).findViewById(R.id.ll_zan).performClick();
		s.settle(300);
		assertEquals("已结点过赞了哦", ShadowToast.getTextOfLatestToast());
		assertEquals("[" + (before + 1) + "]", Screens.texts(row(s, SEED_POST), R.id.num_zan).toString());
	}

	@Test
	public void deleteOwnPost() throws Exception {
		// The post is created through the server API as user 10002 before login, so the feed
		// loaded at login already lists it as the teacher's own.
		Screens.api(Screens.DM, "action", "create_info", "user_id", "10002", "user_role", "teacher", "type", "wonder_group", "school_id", "1",
				"info", "写错了");
		Screens s = Screens.loginAs("13800000002");
		row(s, "写错了").findViewById(R.id.delete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要删除此说说", shadowOf(d).getMessage().toString());
		// Confirming the dialog removes the post from the feed and from the server, while the
		// seeded post stays.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.settle(1000);
		assertNull(row(s, "写错了"));
		assertNotNull(row(s, SEED_POST));
		assertNull(Screens.circlePost("remark", "写错了"));
	}
}
