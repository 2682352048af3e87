package com.fennotix.wonder_3manager.publishtools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;
import com.fennotix.wonder_3manager.publishtools.Screens;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.show_db.upload.UpLoadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceTest {

	/** saves the pending post as PublishFindActivity does, starts the upload, lets it go, and returns the broadcast it answers with */
	static Intent upload(Application app, String type, String fid, String info, ArrayList<ImageItem> list) {
		UpLoadDao dao = new UpLoadDao(app);
		dao.saveBean(new FindBean(fid, "2024-06-01 09:00:00", "10002", "李老师", "", "teacher", info, "y", "n", "0", "0", new ArrayList<FindImgBean>()),
				"10002", type, fid, "1");
		final Intent[] got = { null };
		IntentFilter f = new IntentFilter();
		for (String a : new String[] { "refersh_teacher_wdgroup_list", "refersh_teacher_friend_list" }) {
			f.addAction(a);
			f.addAction(a + "_fail");
		}
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got[0] = intent;
			}
		};
		app.registerReceiver(r, f);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Intent start = new Intent(app, UpLoadService.class).putExtra("type", type).putExtra("school_id", "1").putExtra("user_id", "10002")
				.putExtra("fid", fid).putExtra("user_role", "teacher").putExtra("info", info).putExtra("list", list);
		ServiceController<UpLoadService> service = Robolectric.buildService(UpLoadService.class, start).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(UpLoadService.LOAD_OK));
		for (long end = System.currentTimeMillis() + 20000; got[0] == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		app.unregisterReceiver(r);
		assertEquals(fid, got[0].getStringExtra("fid"));
		assertTrue("the pending post is dropped either way", dao.isEmpty("10002", "1", type));
		for (long end = System.currentTimeMillis() + 5000; worker(before) && System.currentTimeMillis() < end;) {
			Thread.yield();
		}
		assertFalse("the upload's thread ends with its result", worker(before));
		service.destroy();
		assertTrue("a stopped service hears no LOAD_OK", shadowOf(app).getReceiversForIntent(new Intent(UpLoadService.LOAD_OK)).isEmpty());
		return got[0];
	}

	/** whether a thread started after before still runs an upload */
	static boolean worker(Set<Thread> before) {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (before.contains(t.getKey()))
				continue;
			for (StackTraceElement e : t.getValue())
				if (e.getClassName().equals(UpLoadService.class.getName() + "$MyRunable"))
					return true;
		}
		return false;
	}

	@Test
	public void uploadAnswersWithTheSuccessOrFailureBroadcastOfItsType() throws Exception {
		Application app = Host.app();
		File pic = new File(Files.createTempDirectory("pic").toFile(), "a.jpg");
		Screens.picture(pic, 3);
		ArrayList<ImageItem> one = new ArrayList<>();
		one.add(new ImageItem("1", null, pic.getPath()));

		Intent ok = upload(app, "friend_group", "20240601090000", "好友们好", one);
		assertEquals("refersh_teacher_friend_list", ok.getAction());
		JSONObject post = Screens.api(Screens.DM, "action", "get_info_list", "user_id", "10002", "type", "friend_group")
				.getJSONObject("info").getJSONArray("list").getJSONObject(0);
		assertEquals(post.getString("id"), ok.getStringExtra("server_id"));
		assertEquals("好友们好", post.getString("remark"));
		assertEquals(1, post.getJSONArray("img_list").size());

		Intent refused = upload(app, "wonder_group", "20240601090001", "", new ArrayList<ImageItem>());
		assertEquals("refersh_teacher_wdgroup_list_fail", refused.getAction());
		assertFalse(refused.hasExtra("server_id"));
	}
}
