/*
 * Tests of publishing a circle post, with its photos uploaded in the background. The feed first
 * shows the post as a local item flagged is_yibu; a successful upload swaps in the server's id and
 * clears the flag, and an upload that cannot start takes the post off the feed. The Parceling
 * shadow makes the upload service receive a parceled copy of its intent, as it would on a device.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.publishtools.Screens;
import com.fennotix.wonder_3manager.show_db.upload.UpLoadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp", shadows = Screens.Parceling.class)
public class PublishFindActivityTest {

	/** the feed's post with this text, or null */
	static FindBean shown(Screens s, String text) {
		AdapterView<?> lv = s.list(R.id.wonder_listview);
		for (int i = 0; i < lv.getCount(); i++) {
			// Items other than FindBean are skipped; the post is matched by its remark text.
			if (lv.getItemAtPosition(i) instanceof FindBean && text.equals(((FindBean) lv.getItemAtPosition(i)).getRemark())) {
				return (FindBean) lv.getItemAtPosition(i);
			}
		}
		return null;
	}

	@Test
	public void publishAPostWithTwoPhotosUploadedInTheBackground() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		Screens.gallery("Camera", 3);
		assertEquals(PublishFindActivity.class, s.click(R.id.imv_title, 500).getClass());
		PhotoPickerTest.album(s);
		s.item(R.id.gridview, 0, 0);
		// Photos 0 and 2 are picked, so two images are published; the grid then holds them plus
		// the add cell.
		s.item(R.id.gridview, 2, 0);
		Activity a = s.click(R.id.finish_btn, 500);
		assertEquals(3, s.list(R.id.gv_select_image).getCount());

		((EditText) a.findViewById(R.id.etv_saywhat)).setText("去公园");
		s.click(R.id.button_forward, 500);
		// Settles for up to 30 s until the post shows with is_yibu cleared, the sign that the
		// upload finished.
		assertTrue("the upload's success swaps in the server id", s.settleUntil(() -> shown(s, "去公园") != null && !shown(s, "去公园").isIs_yibu()));
		JSONObject stored = Screens.circlePost("remark", "去公园");
		assertEquals(stored.getString("id"), shown(s, "去公园").getId());
		assertEquals(2, shown(s, "去公园").getImg_list().size());
		JSONArray imgs = stored.getJSONArray("img_list");
		assertEquals(2, imgs.size());
		// The second image's stored path is relative to the parent of the server's upload folder,
		// and the file there is not empty.
		assertTrue(new File(StubServer.start().uploadDir().getParentFile(), imgs.getJSONObject(1).getString("original_path")).length() > 0);
		// Nothing is left queued for upload once the post is done.
		assertTrue(new UpLoadDao(a).isEmpty());
	}

	@Test
	public void aPostWhoseUploadFailsLeavesTheFeed() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		Activity a = s.click(R.id.imv_title, 500);
		((EditText) a.findViewById(R.id.etv_saywhat)).setText("断网了");
		// Clicked without settling, so the network is gone before the background upload starts.
		a.findViewById(R.id.button_forward).performClick();
		// the connection drops before the upload starts
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		s.settle(1500);
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		// The failed post leaves the feed while the seeded post stays.
		assertNull(shown(s, "断网了"));
		assertNotNull(shown(s, "今天小一班做了手工"));
	}
}
