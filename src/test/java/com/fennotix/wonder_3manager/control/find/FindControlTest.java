/*
 * Tests how `FindControl` pages, merges and caches the school circle. `load` builds a control
 * whose handler records `msg.what`, posts the request, and idles the main looper until that code
 * arrives or 20 s pass. The first test uses a stub server holding nine posts: page 1 answers 200,
 * page 2 answers 505 with the last post, and posts already in the list are replaced, not
 * duplicated. The second test feeds `parseJSON` a page directly, where one post has no image list.
 */
package com.fennotix.wonder_3manager.control.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;
import com.fennotix.wonder_3manager.publishtools.Screens;
import com.fennotix.wonder_3manager.show_db.dao.WonderGroupDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindControlTest {

	/**
	 * Builds a local post by teacher 10003 with the given time and an empty image list; the id is
	 * also passed as a later field.
	 */
	private static FindBean bean(String id, String time) {
		return new FindBean(id, time, "10003", "张老师", "", "teacher", id, "n", "n", "0", "0", new ArrayList<FindImgBean>());
	}

	/** the code FindControl hands to the feed for this page */
	private static int load(Application app, List<FindBean> list, int page, WonderGroupDao dao) {
		// A one-element array, so the anonymous Handler can store the code that the waiting loop
		// reads.
		final int[] code = { 0 };
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				code[0] = msg.what;
			}
		};
		// The last argument is true only for page 1, the page the test later finds cached in
		// `dao`.
		FindControl c = new FindControl(app, h, "teacher", "10003", "3", "wonder_group", page, dao, list, page == 1);
		// Registers the control as its own callback before the request is posted.
		c.setBaseControlInterface(c);
		c.postRequestParams();
		// A code of 0 means no message yet; idling the main looper in 100 ms steps runs the
		// handler, and after 20 s the method returns 0.
		for (long end = System.currentTimeMillis() + 20000; code[0] == 0 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return code[0];
	}

	/** school 3's circle: nine posts, eight a page; the list also holds an old copy of a post and two local posts; page 1 is cached */
	@Test
	public void pagesOfEightEndWithNoMoreDataAndReplaceEqualPostsNewestFirst() throws Exception {
		Application app = Host.app();
		List<String> ids = new ArrayList<>();
		for (int i = 1; i <= 9; i++) {
			// Ids are collected oldest first, so `ids.get(8)` is the newest post.
			ids.add(Screens.api(Screens.DM, "action", "create_info", "user_id", "10003", "user_role", "teacher", "type", "wonder_group",
					"school_id", "3", "info", "第" + i + "条").getJSONObject("info").getString("id"));
		}
		WonderGroupDao dao = new WonderGroupDao(app, "10003");
		List<FindBean> list = new ArrayList<>();
		list.add(bean("old", "2000-01-01 00:00:00"));
		list.add(bean(ids.get(8), "2000-01-02 00:00:00"));	// an old copy of the newest post
		list.add(bean("pending", "2999-01-01 00:00:00"));

		// Page 1 adds eight posts to the three list entries, but the newest replaces its old copy:
		// 3 + 8 − 1 = 10. The list is ordered by time, so the 2999 post comes first and the 2000
		// post last.
		assertEquals(200, load(app, list, 1, dao));
		assertEquals(10, list.size());
		assertEquals("pending", list.get(0).getId());
		assertEquals(ids.get(8), list.get(1).getId());
		assertEquals("第9条", list.get(1).getRemark());
		assertEquals("old", list.get(9).getId());

		// Page 2 brings only the first post and answers 505, with the size going to 11; that post
		// sorts just before "old", at index 9.
		assertEquals(505, load(app, list, 2, dao));
		assertEquals(11, list.size());
		assertEquals(ids.get(0), list.get(9).getId());

		// Reloading page 1 replaces equal posts, so the size stays 11.
		assertEquals(200, load(app, list, 1, dao));
		assertEquals(11, list.size());

		List<FindBean> cached = new ArrayList<>();
		dao.getList(cached, 1, 8, "wonder_group", "3");
		List<String> cachedIds = new ArrayList<>();
		for (FindBean b : cached) {
			cachedIds.add(b.getId());
		}
		// The cache holds exactly page 1's eight posts, `ids[1..8]`; they are compared as sets
		// because the order read back is not checked.
		assertEquals(new HashSet<>(ids.subList(1, 9)), new HashSet<>(cachedIds));
	}

	/** a page whose newest post is text only and comes without an image list: every post is listed and page 1 is cached */
	@Test
	public void aPostWithoutImageListKeepsTheRestOfThePage() throws Exception {
		Application app = Host.app();
		WonderGroupDao dao = new WonderGroupDao(app, "10003");
		List<FindBean> list = new ArrayList<>();
		FindControl c = new FindControl(app, new Handler(Looper.getMainLooper()), "teacher", "10003", "7", "wonder_group", 1, dao, list, true);
		// The first, newest post has no `img_list` key.
		c.parseJSON(new JSONObject("{\"list\":[{\"id\":\"71\",\"create_time\":\"2024-05-02 10:00:00\",\"remark\":\"只有文字\"},"
				+ "{\"id\":\"70\",\"create_time\":\"2024-05-01 10:00:00\",\"remark\":\"带图\",\"img_list\":[{\"id\":\"1\",\"original_path\":\"/upload/p.png\",\"thumb_path\":\"/upload/p.png\"}]}]}"));
		assertEquals(2, list.size());
		assertEquals("71", list.get(0).getId());
		// The missing image list becomes an empty list, and the post is still listed.
		assertEquals(0, list.get(0).getImg_list().size());
		assertEquals(1, list.get(1).getImg_list().size());
		List<FindBean> cached = new ArrayList<>();
		dao.getList(cached, 1, 8, "wonder_group", "7");
		// With the page-1 flag set, both posts are cached under school 7.
		assertEquals(2, cached.size());
	}
}
