/*
 * Tests the messages tab with a live IM link. An `ImPeer` logged in as 10003 sends to the
 * signed-in teacher 10002. The tests check the conversation row, the unread count, storage in
 * `ChatRecordService` and `InformationListService`, opening the chat and deleting the row. They
 * also check that the stub server keeps messages for an offline user until the next launch, and
 * that losing the network shows a warning line.
 */
package com.fennotix.wonder_3manager.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.db.ChatRecordService;
import com.fennotix.wonder_3manager.db.InformationListService;
import com.fennotix.wonder_3manager.net.ImPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

	/** What a peer sends arrives, is stored and counted unread; opening reads it, a swipe deletes it */
	@Test
	public void conversationsCountUnreadOpenAndSwipeAway() throws Exception {
		Activity tab = Host.loginAs("13800000002", "123456");
		View info = Host.tab(tab, R.id.rb_tab_info, InformationFragment.class).getView();
		ListView lv = info.findViewById(R.id.wfy_msglist);
		// The list always starts with two fixed header rows, so conversations begin at position 2.
		assertEquals("only the two header rows", 2, lv.getCount());
		try (ImPeer peer = new ImPeer("10003")) {
			peer.send(1, 11, "10002", "你好", 7);
			// Waits up to 3000 ms for the server's reply before sending more, so the first message
			// is handled before the second.
			assertNotNull(peer.await(1, 11, 1, 3000));
			peer.send(1, 11, "10002", "在吗", 8);
			peer.send(1, 21, "10002", "", 1);	// 好友申请: the new-friend badge
			tab = Host.settle(tab, 1000);
		}
		// Both chat messages from the same peer form one row: 2 headers + 1. The friend request
		// raises the badge instead of adding a row.
		assertEquals(3, lv.getCount());
		View row = lv.getAdapter().getView(2, null, lv);
		assertNotNull(Host.text(row, "张老师"));
		assertNotNull(Host.text(row, "在吗"));
		assertNotNull("two unread", Host.text(row, "2"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.infonum).getVisibility());
		assertEquals(2, new ChatRecordService(tab).query("10003", "10002").size());

		// Opening the row shows both messages and resets the unread count to 0.
		lv.performItemClick(null, 2, 2);
		Activity chat = Host.settle(tab, 500);
		assertEquals(ChattingPageActivity.class, chat.getClass());
		assertEquals(2, ((ListView) chat.findViewById(R.id.wfy_chattingpagelist)).getCount());
		assertEquals("read", 0, new InformationListService(chat).queryNum("10003").getInfoNum());

		// `item_right` is the delete action behind the swipe; it removes the row and the stored
		// conversation.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_right).performClick();
		assertEquals(2, lv.getCount());
		assertFalse(new InformationListService(tab).queryByID("10003", "10002"));
	}

	/** a message sent while the user is away is kept by the server and shown, stored and counted at the next start */
	@Test
	public void offlineUserGetsTheMessageAtTheNextStart() throws Exception {
		Activity tab = Host.loginAs("13800000002", "123456");
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second back press exits and closes the IM link; the loop polls up to 20 times at 100
		// ms until the server sees the user offline.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));	// 再按一次退出: IM exit
		for (int i = 0; i < 20 && StubServer.start().imOnline("10002"); i++)
			Thread.sleep(100);
		assertFalse(StubServer.start().imOnline("10002"));
		try (ImPeer peer = new ImPeer("10003")) {
			peer.send(1, 11, "10002", "明天见", 9);
			// The reply awaited here confirms that the server kept the message for the offline
			// user.
			assertNotNull("kept for the offline user", peer.await(1, 11, 31, 3000));
		}
		// Relaunches the app and waits until the user is online again, so the kept message has
		// been delivered.
		tab = Host.until(Host.launch(), () -> StubServer.start().imOnline("10002"));
		View info = Host.tab(tab, R.id.rb_tab_info, InformationFragment.class).getView();
		ListView lv = info.findViewById(R.id.wfy_msglist);
		View row = lv.getAdapter().getView(2, null, lv);
		assertNotNull(Host.text(row, "明天见"));
		assertNotNull(Host.text(row, "1"));
		assertEquals("明天见", new ChatRecordService(tab).query("10003", "10002").get(0).getContent());
	}

	/** the network drops while the messages tab shows: the warning line comes up */
	@Test
	public void theWarningShowsWhenTheNetworkDrops() {
		Activity tab = Host.loginAs("13800000002", "123456");
		View info = Host.tab(tab, R.id.rb_tab_info, InformationFragment.class).getView();
		assertEquals(View.GONE, info.findViewById(R.id.tv_warning).getVisibility());
		shadowOf((ConnectivityManager) tab.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tab.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.settle(tab, 300);
		assertEquals(View.VISIBLE, info.findViewById(R.id.tv_warning).getVisibility());
	}
}
