package com.fennotix.wonder_3manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.TabActivity;
import com.fennotix.wonder_3manager.publishtools.Screens;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WonderFragmentTest {
	static final String SEED_POST = "今天小一班做了手工";

	static ListView feed(Activity tab) {
		return ((PullToRefreshListView) tab.findViewById(R.id.wonder_listview)).getRefreshableView();
	}

	/** a post of school 1's circle as the server lists it to 10002, or null */
	static JSONObject serverPost(String id) throws Exception {
		for (Object p : Screens.api(Screens.DM, "action", "get_info_list", "user_id", "10002", "type", "wonder_group", "school_id", "1",
				"page_size", "100").getJSONObject("info").getJSONArray("list")) {
			if (id.equals(((JSONObject) p).getString("id"))) {
				return (JSONObject) p;
			}
		}
		return null;
	}

	@Test
	public void teacherBrowsesTheCircleAndSeesPageOneOffline() {
		Screens s = Screens.loginAs("13800000002");
		ListView lv = feed(s.top());
		assertEquals("阳光幼儿园 小一班", Screens.texts(lv, R.id.tv_schoolname).get(0));
		assertEquals("[班级相册, 校园门禁, 校园通知, 作业, 消毒记录, 提醒老师]", Screens.texts(lv, R.id.servicename).toString());
		View row = Screens.row(lv, SEED_POST);
		assertEquals("[李老师]", Screens.texts(row, R.id.user_name).toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());

		// the app comes back to the tabs without a network: page 1 comes from the cache
		ConnectivityManager cm = (ConnectivityManager) s.top().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		s.top().startActivity(new Intent(s.top(), TabActivity.class));
		Activity tab = s.settle(500);
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.row(feed(tab), SEED_POST) != null);
	}

	@Test
	public void likeAPostOnce() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		ListView lv = feed(s.top());
		View row = Screens.row(lv, SEED_POST);
		int before = Integer.parseInt(Screens.texts(row, R.id.num_zan).get(0));
		row.findViewById(R.id.ll_zan).performClick();
		s.settle(1000);
		row = Screens.row(lv, SEED_POST);
		assertEquals(String.valueOf(before + 1), Screens.texts(row, R.id.num_zan).get(0));
		assertEquals("y", serverPost("1").getString("is_digg_good"));

		row.findViewById(R.id.ll_zan).performClick();
		s.settle(300);
		assertEquals("已结点过赞了哦", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(before + 1), Screens.texts(Screens.row(lv, SEED_POST), R.id.num_zan).get(0));
	}

	@Test
	public void deleteOwnPost() throws Exception {
		String id = Screens.api(Screens.DM, "action", "create_info", "user_id", "10002", "user_role", "teacher", "type", "wonder_group",
				"school_id", "1", "info", "写错了").getJSONObject("info").getString("id");
		Screens s = Screens.loginAs("13800000002");
		ListView lv = feed(s.top());
		Screens.row(lv, "写错了").findViewById(R.id.delete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要删除此说说", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		s.settle(1000);
		assertNull(Screens.row(lv, "写错了"));
		assertTrue(Screens.row(lv, SEED_POST) != null);
		assertNull(serverPost(id));
	}
}
