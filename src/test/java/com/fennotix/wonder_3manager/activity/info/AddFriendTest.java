package com.fennotix.wonder_3manager.activity.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Search for a teacher by phone number and ask to be friends. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

	@Test
	public void searchByPhoneAndSendAFriendRequest() throws Exception {
		Activity contacts = InfoScreensTest.contacts("13800000003");
		contacts.findViewById(R.id.imv_forward).performClick();
		PopupWindow menu = shadowOf(contacts.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.rl_addcontact).performClick();
		Activity add = Host.until(contacts, AddFriendActivity.class);
		// typed into the box, as the keyboard edits the same text the watcher holds
		((EditText) add.findViewById(R.id.search)).getText().append("13800000004");
		add.findViewById(R.id.quxiao).performClick();
		final ListView list = (ListView) add.findViewById(R.id.wfy_msglist);
		Host.until(add, () -> list.getAdapter().getCount() > 0);
		assertEquals("[赵老师]", Host.texts(list, R.id.wfy_msglistitem_username).toString());

		Host.row(list, R.id.wfy_msglistitem_username, "赵老师").findViewById(R.id.isadd).performClick();
		Host.until(add, () -> requested("10003", "10004"));
	}

	/** the server keeps a friend request from one user to the other */
	static boolean requested(String from, String to) {
		for (Object o : JSON.parseArray(StubServer.start().table("friend_req")))
			if (from.equals(((JSONObject) o).getString("from")) && to.equals(((JSONObject) o).getString("to")))
				return true;
		return false;
	}
}
