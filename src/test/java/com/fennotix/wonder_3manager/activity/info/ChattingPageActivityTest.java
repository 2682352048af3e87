/*
 * Drives one friend chat, logged in as 13800000002, against an ImPeer connected as 10003. A text,
 * a camera photo and a held-button voice note each go out and are awaited at the peer, and the
 * photo and voice files are checked in the stub server's FTP folder. A reply from the peer must
 * then show in the list. After each step the test keeps the chat screen that Host.settle returns,
 * and it checks the local records through ChatRecordService.
 */
package com.fennotix.wonder_3manager.activity.info;

import static com.fennotix.wonder_3manager.net.ImPeer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.info.ChatDamo;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.db.ChatRecordService;
import com.fennotix.wonder_3manager.net.ImPeer;
import com.fennotix.wonder_3manager.util.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChattingPageActivityTest {

	/**
	 * Dispatches one touch event with the given action at (5, 5) inside v, timed now; down and up
	 * are sent as separate calls so a hold can last between them.
	 */
	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
	}

	@Test
	public void friendChatSendsTextPhotoAndVoiceAndShowsTheReply() throws Exception {
		Activity chat = chatWith("13800000002", "张老师");
		assertEquals(ChattingPageActivity.class, chat.getClass());
		try (ImPeer peer = new ImPeer("10003")) {
			((EditText) chat.findViewById(R.id.wfy_chatcontent)).setText("你好");
			chat.findViewById(R.id.btn_send_text).performClick();
			// Index 1 of the awaited message holds its content, here the plain text typed above.
			assertEquals("你好", peer.await(1, 11, 0, 3000)[1]);
			chat = Host.settle(chat, 500);
			List<ChatDamo> stored = new ChatRecordService(chat).query("10003", "10002");
			// The first stored record for this pair is the text just sent; its success flag must
			// read 2 once the send has gone through.
			assertEquals("sent and acknowledged", 2, stored.get(0).getIsSuccess());

			// 拍照: the camera writes the picture through the URI the screen gave, then the photo goes up by FTP
			chat.findViewById(R.id.imv_sendother).performClick();
			chat.findViewById(R.id.imv_takepic).performClick();
			Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			assertEquals("the camera writes through the app's FileProvider", "content", shot.getScheme());
			assertEquals("a file of its own in the image folder", Config.getImgSDPath(chat),
					new File(ReflectionHelpers.<String>getField(chat, "pic_path")).getParent());
			try (OutputStream out = chat.getContentResolver().openOutputStream(shot)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// The result intent is null, so the screen cannot get the picture from returned data
			// and has to use the path it kept itself.
			shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
			chat = Host.settle(chat, 300);
			Object[] pic = peer.await(1, 13, 0, 8000);
			assertNotNull("the photo message reached the peer", pic);
			// For a photo, index 1 is the file name used in the FTP folder, and that file must be
			// non-empty.
			assertTrue(new File(StubServer.start().ftpDir(), (String) pic[1]).length() > 0);

			// 按住说话: the microphone fills the recording while the button is held
			chat.findViewById(R.id.imv_yuyin).performClick();
			View talk = chat.findViewById(R.id.rl_anzhushuo);
			touch(talk, MotionEvent.ACTION_DOWN);
			Media mic = ReflectionHelpers.getField(chat, "media");
			// Writes a few bytes into the file the recorder saves to, so the upload that follows
			// has content.
			try (FileOutputStream out = new FileOutputStream(mic.getsaveFilePath())) {
				out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
			}
			Thread.sleep(1100);
			touch(talk, MotionEvent.ACTION_UP);
			chat = Host.settle(chat, 300);
			Object[] voice = peer.await(1, 12, 0, 8000);
			assertNotNull("the voice message reached the peer", voice);
			String name = JSON.parseObject((String) voice[1]).getString("name");
			// The voice payload is JSON, and only the last segment of its name is looked up in the
			// FTP folder.
			assertTrue(new File(StubServer.start().ftpDir(), new File(name).getName()).length() > 0);

			peer.send(1, 11, "10002", "收到", 50);
			chat = Host.settle(chat, 800);
			ListView lv = chat.findViewById(R.id.wfy_chattingpagelist);
			ChatDamo last = (ChatDamo) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
			assertEquals("收到", last.getContent());
			assertEquals(0, last.getIsMyself());
			// Four records in all: the text, photo and voice that were sent, plus the one reply
			// that was received.
			assertEquals(4, new ChatRecordService(chat).query("10003", "10002").size());
		}
	}
}
