/*
 * Exercises the friend-news feed reached from the discover tab while logged in as one teacher:
 * which posts it shows, posting, liking, deleting, commenting and opening a photo. Each test
 * starts from news(), which logs in, switches to the discover tab, opens the feed and waits until
 * a known friend's post is listed. The helpers list, texts, row and text then find rows by their
 * content text and read their fields. Where an outcome arrives later, tests wait on a condition
 * through Host.until rather than asserting at once.
 */
package com.fennotix.wonder_3manager.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.find.add.FindFriendDetailPhotoActivity;
import com.fennotix.wonder_3manager.fragment.FindFragment;
import com.fennotix.wonder_3manager.publishtools.activity.PublishFindActivity;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Friend news, with the post, like, delete, comment and photo jobs on it, from the discover tab. */
@RunWith(RobolectricTestRunner.class)
public class FriendNewsTest {

	/** 李老师 (10002, friend of 10001 and 10003): the discover tab, then 好友动态 */
	static Activity news() {
		Activity tab = Host.loginAs("13800000002", "123456");
		Host.tab(tab, R.id.rb_tab_find, FindFragment.class);
		tab.findViewById(R.id.rl_friendnews).performClick();
		Activity news = Host.settle(tab, 300);
		// Waiting for 带班第一天 means the feed's first load has arrived; without it the lists read by
		// the tests could still be empty.
		Host.until(news, () -> texts(news).contains("带班第一天"));
		return news;
	}

	static ListView list(Activity news) {
		// The pull-to-refresh widget wraps the real ListView, and rows are read from that inner
		// view.
		return ((PullToRefreshListView) news.findViewById(R.id.news_list)).getRefreshableView();
	}

	static List<String> texts(Activity news) {
		return Host.texts(list(news), R.id.tv_content);
	}

	static View row(Activity news, String text) {
		return Host.row(list(news), R.id.tv_content, text);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void friendNewsShowsOwnAndFriendsPosts() {
		Activity news = news();
		assertEquals(Friend_newsActivity.class, news.getClass());
		assertFalse("a school-circle post is not friend news", texts(news).contains("今天小一班做了手工"));
		View friends = row(news, "带班第一天");
		assertEquals("张老师", text(friends, R.id.tv_username));
		assertEquals("only one's own posts can be deleted", View.INVISIBLE, friends.findViewById(R.id.tv_news_delete).getVisibility());
		// Takes the feed through pause, stop and destroy with the controller held in its
		// Robolectric shadow, so the next check sees the state after the screen is closed.
		ReflectionHelpers.<ActivityController<?>>getField(shadowOf(news), "controller").pause().stop().destroy();
		// No receiver may remain registered for the refersh_teacher_friend_list action once the
		// feed is destroyed.
		assertTrue("a closed feed hears no upload results", shadowOf(Host.app()).getReceiversForIntent(new Intent("refersh_teacher_friend_list")).isEmpty());
	}

	@Test
	public void postToFriendNews() {
		Activity news = news();
		news.findViewById(R.id.imv_forward).performClick();
		Activity publish = Host.settle(news, 300);
		assertEquals(PublishFindActivity.class, publish.getClass());
		((EditText) publish.findViewById(R.id.etv_saywhat)).setText("今天下雨了");
		publish.findViewById(R.id.button_forward).performClick();
		// Sending finishes the publish screen straight away; the post is then checked twice, once
		// on the old feed and once on a fresh one.
		assertTrue(publish.isFinishing());
		Host.startServices();
		Host.back(news);
		assertEquals("shown at once", "今天下雨了", texts(news).get(0));
		// the upload ran: a new feed, from the server, has it
		Activity again = Host.start(news.getIntent());
		Host.until(again, () -> texts(again).contains("今天下雨了"));
		assertEquals("今天下雨了", texts(again).get(0));
	}

	@Test
	public void likeAFriendsPost() {
		Activity news = news();
		View row = row(news, "带班第一天");
		// The like count is read first so the check is relative: a count of 5 must become 6 after
		// one like.
		int count = Integer.parseInt(text(row, R.id.tv_support));
		row.findViewById(R.id.rl_support).performClick();
		Host.settle(news, 500);
		// The row is looked up again after the like, because the list may have rebuilt its row
		// views.
		row = row(news, "带班第一天");
		assertEquals(String.valueOf(count + 1), text(row, R.id.tv_support));
		row.findViewById(R.id.rl_support).performClick();
		// A second like on the same post is refused with a toast instead of changing the count.
		assertEquals("已结点过赞了哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteOwnPost() {
		Activity news = news();
		View own = row(news, "周末去了公园");
		// The logged-in user's own post shows a VISIBLE delete control, whereas a friend's post
		// keeps it INVISIBLE.
		assertEquals(View.VISIBLE, own.findViewById(R.id.tv_news_delete).getVisibility());
		own.findViewById(R.id.tv_news_delete).performClick();
		// Delete asks for confirmation first, and pressing the positive button carries it out.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(news, 500);
		assertFalse(texts(news).contains("周末去了公园"));
	}

	@Test
	public void commentOnAPost() {
		Activity news = news();
		row(news, "带班第一天").findViewById(R.id.rl_comment).performClick();
		Activity comments = Host.settle(news, 800);
		assertEquals(FindPingLunActivity.class, comments.getClass());
		ListView lv = ((PullToRefreshListView) comments.findViewById(R.id.list_pinglun)).getRefreshableView();
		Host.until(comments, () -> Host.texts(lv, R.id.tv_comment_content).contains("辛苦了"));
		assertTrue(Host.texts(lv, R.id.tv_comment_content).contains("辛苦了"));
		EditText edt = comments.findViewById(R.id.edt_shuru);
		// Focus is set both on the view and in the activity's shadow, so code that asks the
		// activity for its current focus finds the box.
		edt.requestFocus();
		shadowOf(comments).setCurrentFocus(edt);
		edt.setText("加油");
		comments.findViewById(R.id.btn_fasong).performClick();
		Host.until(comments, () -> Host.texts(lv, R.id.tv_comment_content).contains("加油"));
		List<String> shown = Host.texts(lv, R.id.tv_comment_content);
		// The new comment must be first; the shown list is passed as the message so that a failure
		// reports what was there.
		assertEquals(shown.toString(), "加油", shown.get(0));
		assertEquals("李老师", Host.texts(lv, R.id.tv_comment_name).get(0));
	}

	@Test
	public void photoOpensFullScreen() {
		Activity news = news();
		GridView gv = row(news, "带班第一天").findViewById(R.id.gv_friendnews);
		// The friend's post has exactly one photo, so the full-screen view is titled 1/1: photo 1
		// of 1.
		assertEquals(1, gv.getAdapter().getCount());
		gv.performItemClick(null, 0, 0);
		Activity photo = Host.settle(news, 500);
		assertEquals(FindFriendDetailPhotoActivity.class, photo.getClass());
		assertEquals("1/1", photo.getTitle().toString());
	}
}
