/*
 * Checks the shared title bar on two screens. The login screen shows its title and back button
 * with the forward image hidden, and back closes only that screen. On the contacts screen the
 * forward image opens a popup menu whose add-contact entry starts AddFriendActivity and closes the
 * menu, and back closes the screen.
 */
package com.fennotix.wonder_3manager.activity.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.LoginActivity;
import com.fennotix.wonder_3manager.activity.info.AddFriendActivity;
import com.fennotix.wonder_3manager.activity.info.ContactActivity;
import com.fennotix.wonder_3manager.fragment.InformationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The title bar as the screens use it: its title, the back button and the forward image. */
@RunWith(RobolectricTestRunner.class)
public class TitleActivityTest {

	@Test
	public void backClosesTheLoginScreen() {
		Activity index = Host.launch();
		index.findViewById(R.id.btn_index_login).performClick();
		Activity login = Host.settle(index, 300);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals("用户登录", ((TextView) login.findViewById(R.id.text_title)).getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.imv_forward).getVisibility());
		View back = login.findViewById(R.id.button_backward);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(login.isFinishing());
		// Only the login screen finishes; the index it was opened from stays.
		assertFalse(index.isFinishing());
	}

	@Test
	public void forwardImageOpensTheContactsMenuAndBackCloses() {
		Activity tabs = Host.loginAs("13800000001", "123456");
		Host.tab(tabs, R.id.rb_tab_info, InformationFragment.class).getView().findViewById(R.id.imv_title).performClick();	// the contacts icon
		Activity contacts = Host.settle(tabs, 500);
		assertEquals(ContactActivity.class, contacts.getClass());
		assertEquals("通讯录", ((TextView) contacts.findViewById(R.id.text_title)).getText().toString());
		// On this screen only the forward image shows; the forward button stays hidden.
		assertEquals(View.GONE, contacts.findViewById(R.id.button_forward).getVisibility());
		View forward = contacts.findViewById(R.id.imv_forward);
		assertEquals(View.VISIBLE, forward.getVisibility());

		forward.performClick();
		PopupWindow menu = shadowOf(contacts.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.rl_addcontact).performClick();
		// Only the requested intent is read, without settling, so the test stays on the contacts
		// screen and can still check the menu and the back button.
		assertEquals(AddFriendActivity.class.getName(),
				shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
		// Choosing an entry also closes the menu.
		assertFalse(menu.isShowing());

		contacts.findViewById(R.id.button_backward).performClick();
		assertTrue(contacts.isFinishing());
	}
}
