/*
 * Covers the tab screen as a guest and as a logged-in teacher, plus MainActivity's single text
 * field. Guest mode is entered from the index; the info and mine tabs then show placeholders whose
 * click reopens the index with a date extra marking the return. A teacher gets four fragments, one
 * per tab, and leaves only on the second back press. tab() returns a fragment's own root view, so
 * each lookup searches only that tab.
 */
package com.fennotix.wonder_3manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tabs, guest mode, activity.MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

	/** shows a tab and returns its fragment's view (the fragments share some ids) */
	static View tab(Activity tabs, int tab) {
		return Host.tab(tabs, tab, Fragment.class).getView();
	}

	/** clicks the placeholder view of a tab and returns the screen it opens */
	private static Activity placeholder(Activity tabs, int tab, int view) {
		// The click is made on the tab's own view, and the settle then reports the activity it
		// started.
		tab(tabs, tab).findViewById(view).performClick();
		return Host.settle(tabs, 300);
	}

	@Test
	public void lookingAroundShowsPlaceholdersThatLeadBackToTheIndex() {
		Activity index = Host.launch();
		index.findViewById(R.id.btn_index_kankan).performClick();
		// Looking around opens the tabs and finishes the index, so there is no index to go back
		// to.
		Activity tabs = Host.settle(index, 1000);
		assertEquals(TabActivity.class, tabs.getClass());
		assertTrue(index.isFinishing());

		assertEquals("no friend news for guests", View.GONE, tab(tabs, R.id.rb_tab_find).findViewById(R.id.rl_friendnews).getVisibility());

		Activity again = placeholder(tabs, R.id.rb_tab_info, R.id.mine_loading_animation);
		assertEquals(IndexActivity.class, again.getClass());
		assertEquals("twokankan", again.getIntent().getStringExtra("date"));
		again.findViewById(R.id.btn_index_kankan).performClick();
		// On the reopened index the same button starts no new screen, so settle returns the same
		// activity, which is finishing.
		assertEquals("looking around again starts nothing, it only closes the index", again, Host.settle(again, 300));
		assertTrue(again.isFinishing());

		again = placeholder(tabs, R.id.rb_tab_mine, R.id.noresources);
		assertEquals(IndexActivity.class, again.getClass());
		assertEquals("twokankan", again.getIntent().getStringExtra("date"));
	}

	@Test
	public void aTeachersFourTabsShowAndBackTwiceLeaves() {
		Activity tabs = Host.loginAs("13800000002", "123456");
		int[] ids = { R.id.rb_tab_info, R.id.rb_tab_find, R.id.rb_tab_mine, R.id.rb_tab_wonder };
		for (int id : ids) {
			assertTrue(tab(tabs, id).isShown());
		}
		// After all four tabs have been shown once, the fragment manager holds exactly one
		// fragment per tab.
		assertEquals(4, ((FragmentActivity) tabs).getSupportFragmentManager().getFragments().size());
		// The same key event is sent twice: the first press only shows a toast and keeps the
		// screen, and the second finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		assertEquals("请再按一次返回退出", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		tabs.dispatchKeyEvent(back);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void mainActivityShowsItsTextField() {
		Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// This depends on the layout order: the content's first child is a LinearLayout whose
		// first child is the field.
		EditText field = (EditText) ((LinearLayout) content.getChildAt(0)).getChildAt(0);
		assertEquals("请输入内容", field.getHint().toString());
	}
}
