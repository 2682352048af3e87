/*
 * Tests of the app's IM client against the stub server, with ImPeer playing the other user over a
 * raw socket. They cover a message received while another screen shows, several packets arriving
 * in one write, being kicked when the same user registers elsewhere, and the MessageHeader packet
 * format itself. Received and sent messages are checked in the local chat records through
 * ChatRecordService.query, and the peer is closed by try-with-resources so it unregisters before
 * the assertions that follow.
 */
package com.fennotix.wonder_3manager.net;

import static com.fennotix.wonder_3manager.net.ImPeer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.activity.info.Offline_dialog_activity;
import com.fennotix.wonder_3manager.bean.info.ChatDamo;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.db.ChatRecordService;
import com.fennotix.wonder_3manager.util.MessageHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TCPReceiveTest {

	/** Connected and beating, a message that comes while another screen shows is stored and notified; the notification opens the chat */
	@Test
	public void receivesInTheBackgroundAndNotifies() throws Exception {
		Activity tab = Host.loginAs("13800000002", "123456");
		Thread.sleep(2500);	// past a heartbeat: the server keeps the user registered
		assertTrue(StubServer.start().imOnline("10002"));
		// A second user, 10003, connects and registers; the app's own connection stays open as
		// 10002.
		try (ImPeer peer = new ImPeer("10003")) {
			// Key 1 with index 11 is the chat-text packet, the same pair ImPeer.sendTogether uses;
			// 21 is the send number.
			peer.send(1, 11, "10002", "下午开会", 21);
			// The result is kept because settle returns whichever screen is shown once the message
			// is handled.
			tab = Host.settle(tab, 800);
		}
		assertEquals("下午开会", new ChatRecordService(tab).query("10003", "10002").get(0).getContent());
		NotificationManager nm = (NotificationManager) tab.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 100, and its title is the sender's contact name,
		// not the user id.
		Notification n = shadowOf(nm).getNotification(100);
		assertEquals("张老师", shadowOf(n).getContentTitle());
		assertEquals("下午开会", shadowOf(n).getContentText());
		// Starting the saved intent stands for the user tapping the notification; the chat opened
		// must show the message.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		Activity chat = Host.settle(Host.start(open), 300);
		assertEquals(ChattingPageActivity.class, chat.getClass());
		assertTrue(Host.shows(chat, "下午开会"));
	}

	/** texts sent close together arrive together: each one is read and stored */
	@Test
	public void packetsThatArriveTogetherAreAllRead() throws Exception {
		Activity tab = Host.loginAs("13800000002", "123456");
		try (ImPeer peer = new ImPeer("10003")) {
			// All three packets go out in a single socket write, so the app's reader must split
			// one read into three packets; until polls the stored records until all three are
			// there.
			peer.sendTogether("10002", "一", "二", "三");
			Host.until(tab, () -> new ChatRecordService(tab).query("10003", "10002").size() == 3);
		}
	}

	/** the kick: the same user registers elsewhere; the app says so and stops, and a send after that is marked failed */
	@Test
	public void kickedOfflineThenASendFails() throws Exception {
		Activity chat = chatWith("13800000002", "张老师");
		// Registering a second connection as 10002, the app's own user, makes the server kick the
		// app's session.
		try (ImPeer same = new ImPeer("10002")) {
			Activity shown = Host.settle(chat, 800);
			assertEquals(Offline_dialog_activity.class, shown.getClass());
			((EditText) chat.findViewById(R.id.wfy_chatcontent)).setText("还在吗");
			chat.findViewById(R.id.btn_send_text).performClick();
			Host.settle(chat, 800);
			// Within 300 ms the peer gets no chat packet with result 1, so the send after the kick
			// never reached the server.
			assertNull("nothing went out", same.await(1, 11, 1, 300));
		}
		ChatDamo sent = new ChatRecordService(chat).query("10003", "10002").get(0);
		// isSuccess 1 marks a failed send, both in the stored record and in the chat list's first
		// item.
		assertEquals("failed", 1, sent.getIsSuccess());
		ListView lv = chat.findViewById(R.id.wfy_chattingpagelist);
		assertEquals(1, ((ChatDamo) lv.getAdapter().getItem(0)).getIsSuccess());
	}

	/** the header round trip: every field back as written, the real body length, ids padded to 20 bytes, one packet at a time from a stream */
	@Test
	public void headerRoundTrip() throws Exception {
		MsgConfig m = new MsgConfig(2, 1, 2, 13, 5, 31, "111", "10002", true, false, 7, 65535);
		byte[] p = MessageHeader.info("照片.jpg", m);
		// The packet is the fixed header plus the body's UTF-8 bytes: two Chinese characters at
		// three bytes each plus ".jpg", so the body is 10 bytes.
		assertEquals(MessageHeader.HEADER_LENGTH + "照片.jpg".getBytes("UTF-8").length, p.length);
		MsgConfig r = MessageHeader.getInfo(p);
		assertEquals("照片.jpg".getBytes("UTF-8").length, r.MESSAGE_LENGTH);
		assertArrayEquals(new Object[] { 1, 2, 13, 5, 31, "111", "10002", true, false, 7, 65535 }, new Object[] { r.TypeKey, r.ServiceKey,
				r.ServiceItemIndex, r.RandomNum, r.RESULT, r.DestUserID, r.UserID, r.SERVICE_P2P_MESSAGE, r.DENSITY, r.RESERVED_MSG, r.SENDTIME });
		assertEquals("照片.jpg", MessageHeader.getInfo_body(p));
		// A null destination id is written and read back as an empty string.
		assertEquals("", MessageHeader.getInfo(MessageHeader.info("", new MsgConfig(0, 1, 0, 2, 0, 1, null, "10002", false, false, 0, 1))).DestUserID);
		try {
			// A 21-character id is one byte over the 20-byte field, so info throws
			// IllegalArgumentException.
			MessageHeader.info("", new MsgConfig(0, 1, 1, 11, 0, 0, "123456789012345678901", "10002", true, false, 0, 1));
			fail("an id over 20 bytes");
		} catch (IllegalArgumentException expected) {
		}
		// Two packets back to back in one stream: readPacket returns exactly one packet per call,
		// then null at the end of the stream.
		ByteArrayOutputStream two = new ByteArrayOutputStream();
		two.write(p);
		two.write(MessageHeader.info("", new MsgConfig(0, 1, 0, 6, 0, 1, "10002", "1000060000", false, false, 0, 0)));
		ByteArrayInputStream in = new ByteArrayInputStream(two.toByteArray());
		assertEquals("照片.jpg", MessageHeader.getInfo_body(MessageHeader.readPacket(in)));
		assertEquals(6, MessageHeader.getInfo(MessageHeader.readPacket(in)).ServiceItemIndex);
		assertNull(MessageHeader.readPacket(in));
	}
}
