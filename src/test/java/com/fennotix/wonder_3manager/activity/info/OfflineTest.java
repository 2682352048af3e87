/*
 * Logs user 10002 in, then opens a second raw IM connection to the stub server as the same user.
 * It checks that the first session then shows the offline notice, and that confirming it goes to
 * the index screen with the tab screen finishing and the stored login type cleared. A fresh launch
 * must then stop at the index screen instead of skipping login.
 */
package com.fennotix.wonder_3manager.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.util.MessageHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;

import stubserver.StubServer;

/** Forced offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

	@Test
	public void aSecondLoginOfTheSameUserSendsTheFirstToTheIndexLoggedOut() throws Exception {
		StubServer s = StubServer.start();
		Activity tabs = Host.loginAs("13800000002", "123456");
		assertTrue(s.imOnline("10002"));
		try (Socket second = new Socket(StubServer.HOST, s.imPort())) {
			// Writes one message header naming 10002 on the second socket, which the stub server
			// takes as a second login of that user.
			second.getOutputStream().write(MessageHeader.info("", new MsgConfig(0, 1, 0, 0, 0, 1, "1000060000", "10002", true, false, 0, 0)));
			Activity notice = Host.settle(tabs, 1000);
			assertEquals(Offline_dialog_activity.class, notice.getClass());
			notice.findViewById(R.id.queding).performClick();
			assertEquals(IndexActivity.class, Host.settle(notice, 300).getClass());
			assertTrue(tabs.isFinishing());
			assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("login_type", Context.MODE_PRIVATE).getString("type", ""));
			assertEquals("the user is logged out", IndexActivity.class, Host.launch().getClass());
		}
	}
}
