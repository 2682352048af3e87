/*
 * Exercises the information tab's screens for logged-in users: a class group chat, the sorted
 * contact list with its side bar and header rows, and class members for a teacher and for a
 * principal. It also covers accepting a friend request, a refused new-friend reply handled with no
 * screen involved, and the chat screen started in its reply and school modes. Each scenario logs
 * in through Host, moves between screens by clicks and takes the screen that Host.settle returns
 * as the one now showing. ImPeer connections opened in try-with-resources receive what the app
 * sends over IM.
 */
package com.fennotix.wonder_3manager.activity.info;

import static com.fennotix.wonder_3manager.net.ImPeer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.Replay;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.bean.info.SchoolBean;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.service.NewFriendListService;
import com.fennotix.wonder_3manager.fragment.InformationFragment;
import com.fennotix.wonder_3manager.net.ImPeer;
import com.fennotix.wonder_3manager.widget.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * Logs in, switches to the information tab, taps its title image and returns the screen
	 * showing half a second later; AddFriendTest starts from it too.
	 */
	static Activity contacts(String phone) {
		Activity tab = Host.loginAs(phone, "123456");
		Host.tab(tab, R.id.rb_tab_info, InformationFragment.class).getView().findViewById(R.id.imv_title).performClick();
		return Host.settle(tab, 500);
	}

	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.wfy_chatcontent)).setText(text);
		chat.findViewById(R.id.btn_send_text).performClick();
	}

	/** Messages header row 0, a class, a message to the class reaches its other members */
	@Test
	public void classGroupChat() throws Exception {
		Activity tab = Host.loginAs("13800000002", "123456");
		((ListView) Host.tab(tab, R.id.rb_tab_info, InformationFragment.class).getView().findViewById(R.id.wfy_msglist)).performItemClick(null, 0, 0);
		Activity classes = Host.settle(tab, 500);
		clickRow((ListView) classes.findViewById(R.id.lv_class), "小一班");
		Activity chat = Host.settle(classes, 500);
		assertTrue(Host.shows(chat, "阳光幼儿园.小班.小一班"));
		try (ImPeer peer = new ImPeer("10003")) {
			send(chat, "家长会");
			Object[] got = peer.await(2, 11, 0, 3000);
			// The class message is addressed to class 111 rather than to one user, and it carries
			// the sender 10002.
			assertEquals("111", ((MsgConfig) got[0]).DestUserID);
			assertEquals("10002", ((MsgConfig) got[0]).UserID);
			assertEquals("家长会", got[1]);
		}
	}

	/** Friends A–Z with the side bar; header row 0 lists the groups, one opens its chat */
	@Test
	public void contactsSideBarAndGroups() throws Exception {
		Activity contacts = contacts("13800000002");
		ListView lv = contacts.findViewById(R.id.lv_sort);
		// Rows 0 and 1 are the header rows, so the two friends sit at positions 2 and 3.
		assertEquals("two headers, 王园长 (W) and 张老师 (Z)", 4, lv.getCount());
		assertTrue(Host.text(lv.getAdapter().getView(2, null, lv), "王园长") != null);
		assertTrue(Host.text(lv.getAdapter().getView(3, null, lv), "张老师") != null);
		SideBar bar = contacts.findViewById(R.id.sidrbar);
		// Touches 25.5 letter slots down the bar, which is the middle of slot 25. For example,
		// with 27 letters on a 540 px bar each slot is 20 px, so y is 510, inside Z's slot from
		// 500 to 520.
		float y = bar.getHeight() * (25.5f / SideBar.LETTERS.length);	// Z
		bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		TextView letter = contacts.findViewById(R.id.dialog);
		assertEquals("Z", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());

		Host.settle(contacts, 500);	// the groups come in (GetFriendList)
		lv.performItemClick(null, 0, 0);
		Activity groups = Host.settle(contacts, 500);
		assertEquals(GroupActivity.class, groups.getClass());
		clickRow((ListView) groups.findViewById(R.id.lv_group_chat), "教师群");
		Activity chat = Host.settle(groups, 500);
		assertEquals(ChattingPageActivity.class, chat.getClass());
		assertTrue(Host.shows(chat, "教师群"));
	}

	/** A teacher sees the login class's members */
	@Test
	public void classMembersOfTheLoginClass() {
		Activity contacts = contacts("13800000002");
		((ListView) contacts.findViewById(R.id.lv_sort)).performItemClick(null, 1, 1);
		Activity members = Host.settle(contacts, 500);
		assertEquals(ClassMember.class, members.getClass());
		assertTrue(Host.shows(members, "张老师"));
	}

	/** A principal picks one of the school's classes first */
	@Test
	public void principalPicksAClassForItsMembers() {
		Activity contacts = contacts("13800000001");
		((ListView) contacts.findViewById(R.id.lv_sort)).performItemClick(null, 1, 1);
		Activity classes = Host.settle(contacts, 500);
		assertEquals(ClassMemberListActivity.class, classes.getClass());
		clickRow((ListView) classes.findViewById(R.id.lv_class), "小一班");
		Activity members = Host.settle(classes, 500);
		assertEquals(ClassMember.class, members.getClass());
		assertTrue(Host.shows(members, "张老师"));
	}

	/** Messages header row 1, accept the pending request: friends on the server, a greeting to the new friend, in the contacts */
	@Test
	public void acceptAFriendRequest() throws Exception {
		Activity tab = Host.loginAs("13800000002", "123456");
		// The peer for 10004 connects before the click, so it is online to receive the greeting
		// that accepting sends.
		try (ImPeer zhao = new ImPeer("10004")) {
			((ListView) Host.tab(tab, R.id.rb_tab_info, InformationFragment.class).getView().findViewById(R.id.wfy_msglist)).performItemClick(null, 1, 1);
			Activity newFriends = Host.settle(tab, 800);
			assertEquals(NewFriendActivity.class, newFriends.getClass());
			ListView lv = newFriends.findViewById(R.id.newfriend_list);
			View row = lv.getAdapter().getView(0, null, lv);
			assertNotNull(Host.text(row, "赵老师"));
			row.findViewById(R.id.isadd).performClick();
			Host.settle(newFriends, 1000);
			// The greeting arrives as JSON, and its name field carries the text.
			Object[] hello = zhao.await(1, 22, 0, 3000);
			assertTrue(JSON.parseObject((String) hello[1]).getString("name").contains("现在我们是好友了"));
			// The new friend is also stored in the local friend list.
			assertNotNull(new FriendListService(newFriends).select("10004"));
		}
	}

	/** a refused new-friends reply (no friend list in it) still brings its tip to the screen */
	@Test
	public void aRefusedNewFriendListSendsItsTip() {
		final List<Message> got = new ArrayList<>();
		Handler screen = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message because the looper recycles the original once handleMessage
				// returns.
				got.add(Message.obtain(msg));
			}
		};
		new NewFriendListService(Host.app(), screen, new ArrayList<FriendGroup.ChatEntity>()).request("{\"status\":\"F\",\"tip\":\"用户不存在\",\"info\":{}}");
		// Runs the messages posted to the main looper, so the handler has seen the reply before
		// the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		// The message has what 0 and the reply's tip as its obj.
		assertEquals(0, got.get(0).what);
		assertEquals("用户不存在", got.get(0).obj);
	}

	/** The chat's other starting modes: a reply to a notice's author (R) and a school's consultant (school) */
	@Test
	public void replyAndSchoolModes() throws Exception {
		Activity tab = Host.loginAs("13800000002", "123456");
		try (ImPeer peer = new ImPeer("10003")) {
			// A Replay extra starts the chat towards the notice's author, 10003.
			Activity chat = Host.settle(Host.start(new Intent(tab, ChattingPageActivity.class).putExtra("replay", new Replay("10003", "张老师", ""))), 300);
			assertTrue(Host.shows(chat, "张老师"));
			send(chat, "收到通知");
			// In reply mode the text arrives inside a JSON payload's name field, and it is awaited
			// with 14 where plain text uses 11.
			assertEquals("收到通知", JSON.parseObject((String) peer.await(1, 14, 0, 3000)[1]).getString("name"));

			// The school names 10003 and 张老师, so the same peer receives this message.
			SchoolBean school = new SchoolBean("1", "阳光幼儿园", "", "", "", "", "", "10003", "张老师", "");
			chat = Host.settle(Host.start(new Intent(tab, ChattingPageActivity.class).putExtra("school", school)), 300);
			send(chat, "想咨询入园");
			// In school mode the text arrives plain, as it does in a friend chat.
			assertEquals("想咨询入园", peer.await(1, 11, 0, 3000)[1]);
		}
		// The door screen must start from an intent that carries no extras.
		assertEquals(DoorContralActivity.class, Host.start(new Intent(tab, DoorContralActivity.class)).getClass());
	}
}
