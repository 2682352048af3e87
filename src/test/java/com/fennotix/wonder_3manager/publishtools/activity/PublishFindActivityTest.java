package com.fennotix.wonder_3manager.publishtools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.publishtools.Screens;
import com.fennotix.wonder_3manager.show_db.upload.UpLoadDao;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = Screens.Parceling.class)
public class PublishFindActivityTest {

	/** the feed's post with this text, or null */
	static FindBean shown(Screens s, String text) {
		ListAdapter a = ((PullToRefreshListView) s.top().findViewById(R.id.wonder_listview)).getRefreshableView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof FindBean && text.equals(((FindBean) a.getItem(i)).getRemark())) {
				return (FindBean) a.getItem(i);
			}
		}
		return null;
	}

	/** school 1's post with this text as the server stores it, or null */
	static JSONObject stored(String text) throws Exception {
		for (Object p : Screens.api(Screens.DM, "action", "get_info_list", "user_id", "10002", "type", "wonder_group", "school_id", "1",
				"page_size", "100").getJSONObject("info").getJSONArray("list")) {
			if (text.equals(((JSONObject) p).getString("remark"))) {
				return (JSONObject) p;
			}
		}
		return null;
	}

	@Test
	public void publishAPostWithTwoPhotosUploadedInTheBackground() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		Screens.gallery("Camera", 3);
		Activity a = s.click(R.id.imv_title, 500);
		assertEquals(PublishFindActivity.class, a.getClass());
		s.item(R.id.gv_select_image, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		s.settle(500);
		s.item(R.id.lv_bucket, 0, 500);
		s.item(R.id.gridview, 0, 0);
		s.item(R.id.gridview, 2, 0);
		a = s.click(R.id.finish_btn, 500);
		assertEquals(PublishFindActivity.class, a.getClass());
		assertEquals(3, ((android.widget.GridView) a.findViewById(R.id.gv_select_image)).getAdapter().getCount());

		((EditText) a.findViewById(R.id.etv_saywhat)).setText("去公园");
		s.click(R.id.button_forward, 500);
		assertTrue("the upload's success swaps in the server id", s.settleUntil(() -> shown(s, "去公园") != null && !shown(s, "去公园").isIs_yibu()));
		FindBean post = shown(s, "去公园");
		JSONObject onServer = stored("去公园");
		assertEquals(onServer.getString("id"), post.getId());
		JSONArray imgs = onServer.getJSONArray("img_list");
		assertEquals(2, imgs.size());
		assertTrue(new File(StubServer.start().uploadDir().getParentFile(), imgs.getJSONObject(0).getString("original_path")).length() > 0);
		assertEquals(2, post.getImg_list().size());
		assertTrue(new UpLoadDao(a).isEmpty());
	}

	@Test
	public void aPostWhoseUploadFailsLeavesTheFeed() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		Activity a = s.click(R.id.imv_title, 500);
		((EditText) a.findViewById(R.id.etv_saywhat)).setText("断网了");
		a.findViewById(R.id.button_forward).performClick();
		// the connection drops before the upload starts
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		s.settle(1500);
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		assertNull(shown(s, "断网了"));
		assertTrue(shown(s, "今天小一班做了手工") != null);
	}
}
