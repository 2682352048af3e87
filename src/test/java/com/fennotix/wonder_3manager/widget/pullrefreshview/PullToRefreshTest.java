/*
 * Drives a PullToRefreshListView with made-up touch strokes and checks which refresh callbacks
 * fire. touch and drag build a finger stroke from events on a shared clock. posts reads the rows
 * between the header and footer views, and waitDone settles the host until the refresh ends. One
 * test runs the real school-circle screen against the server: it posts a message first so a pull
 * down has something new to show, and deletes it afterwards. The other test uses a bare list with
 * a counting listener to check drag distance, list position, mode and the enabled flag.
 */
package com.fennotix.wonder_3manager.widget.pullrefreshview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.control.find.FindDeleteControl;
import com.fennotix.wonder_3manager.control.find.SendFindControl;
import com.fennotix.wonder_3manager.fragment.WonderFragment;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pull down and pull up on a list: the listener each fires, as the school circle uses it, and the modes that limit them. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/**
	 * Shared event clock: each touch moves it on by 50 ms, so events keep rising times across
	 * drags and across both tests.
	 */
	static long t = SystemClock.uptimeMillis();

	static void touch(View v, int action, float y) {
		t += 50;
		// Events land at the horizontal centre of the view, and the trailing 0 is the meta state.
		MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
		// Dispatching on the outer view lets it route the stroke as a finger's would, to the pull
		// or to the inner list.
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** a finger from y0 to y1 and off; whether that started a refresh */
	static boolean drag(PullToRefreshListView v, float y0, float y1) {
		// A down event, ten equal moves and an up. For 100 to 600 each move is 50 px, and the last
		// move lands on y1 exactly.
		touch(v, MotionEvent.ACTION_DOWN, y0);
		for (int i = 1; i <= 10; i++)
			touch(v, MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * i / 10);
		touch(v, MotionEvent.ACTION_UP, y1);
		boolean refreshing = v.isRefreshing();	// before a quick reply ends it
		// Idling the main looper runs whatever the up event posted, such as the listener's work
		// and the header's return.
		shadowOf(Looper.getMainLooper()).idle();
		return refreshing;
	}

	static String posts(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		// Skips header rows at the front and footer rows at the end. With one header, one footer
		// and 12 adapter items, it reads positions 1 to 10, each of which must be a FindBean.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++)
			sb.append(((FindBean) a.getItem(i)).getRemark()).append('|');
		return sb.toString();
	}

	static void waitDone(Activity a, PullToRefreshListView lv) {
		// Settles the host for at most 40 rounds of 250 ms, about ten seconds, and stops as soon
		// as the refresh is over.
		for (int i = 0; i < 40 && lv.isRefreshing(); i++)
			Host.settle(a, 250);
		assertFalse("the reply ends the refresh", lv.isRefreshing());
	}

	@Test
	public void schoolCirclePullDownShowsANewPostAndPullUpAsksForMore() {
		Activity tabs = Host.loginAs("13800000002", "123456");
		PullToRefreshListView lv = (PullToRefreshListView) Host.fragment(tabs, WonderFragment.class).getView()
				.findViewById(R.id.wonder_listview);
		ListView list = lv.getRefreshableView();
		String before = posts(list);
		// The baseline must lack the post, or the ordering check after the pull down would prove
		// nothing.
		assertFalse(before.contains("刚发的动态"));

		// another teacher of the school posts meanwhile
		final List<Message> got = new ArrayList<Message>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				// Keeps a copy, since the looper recycles the Message it passed once handleMessage
				// returns.
				got.add(Message.obtain(m));
			}
		};
		SendFindControl send = new SendFindControl(tabs, h, "10003", "teacher", "wonder_group", "1", "刚发的动态", "",
				new ArrayList<ImageItem>());
		send.setBaseControlInterface(send);
		send.postMultipartEntityContext();
		for (int i = 0; i < 40 && got.isEmpty(); i++)
			Host.settle(tabs, 100);
		// The reply's obj is the new post's id, which the delete needs. If no reply came, get(0)
		// throws here, before the try.
		String id = (String) got.get(0).obj;
		try {
			assertEquals("下拉刷新", lv.getHeaderLayout().getLabel().toString());
			// Dragging from 20% to 80% of the height pulls 60% of the view downward while the list
			// is at its top.
			assertTrue("pulled down", drag(lv, lv.getHeight() * 0.2f, lv.getHeight() * 0.8f));
			assertEquals("下拉刷新...", lv.getHeaderLayout().getLabel().toString());	// the screen's listener set its own
			waitDone(tabs, lv);
			// The new post comes first, ahead of every row seen before.
			assertEquals("刚发的动态|" + before, posts(list));

			// Selecting the last adapter position scrolls to the end, where an upward drag becomes
			// a pull up.
			list.setSelection(list.getAdapter().getCount() - 1);
			Host.settle(tabs, 100);
			assertTrue("pulled up", drag(lv, lv.getHeight() * 0.8f, lv.getHeight() * 0.2f));
			waitDone(tabs, lv);
			assertEquals("加载数据...", lv.getFooterLayout().getLabel().toString());	// set by the screen's listener
			assertEquals("刚发的动态|" + before, posts(list));	// no more pages
		} finally {
			// Runs even when an assertion fails, so the posted message is removed and later runs
			// start without it.
			FindDeleteControl del = new FindDeleteControl(tabs, h, "10003", id, 0);
			del.setBaseControlInterface(del);
			del.postRequestParamsContext();
			Host.settle(tabs, 300);
		}
	}

	static void end(PullToRefreshListView lv) {
		// Scrolls to the last row and gives the list 100 ms to lay out before the next upward
		// drag.
		lv.getRefreshableView().setSelection(lv.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void modesLimitTheDirectionsAndLongListsPullUpOnlyAtTheEnd() {
		// A plain activity with a fixed 480 by 800 root keeps drag distances apart from the app's
		// own screens.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(a);
		a.setContentView(root, new ViewGroup.LayoutParams(480, 800));
		PullToRefreshListView lv = new PullToRefreshListView(a);
		// Sixty rows do not fit in 800 px, so the end of the list starts off screen.
		String[] items = new String[60];
		Arrays.fill(items, "row");
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, Arrays.asList(items)));
		root.addView(lv, new FrameLayout.LayoutParams(480, 800));
		// n[0] counts pull-down callbacks and n[1] pull-up callbacks. An array lets the anonymous
		// listener change them.
		final int[] n = { 0, 0 };
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> r) {
				n[0]++;
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> r) {
				n[1]++;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		drag(lv, 100, 160);	// too short
		assertEquals("0 0", n[0] + " " + n[1]);
		// A 500 px downward drag from the top starts a pull down.
		drag(lv, 100, 600);
		assertEquals("1 0", n[0] + " " + n[1]);
		lv.onRefreshComplete();
		assertFalse(lv.isRefreshing());
		// Ending the refresh shrinks the header back to zero height.
		assertEquals(0, lv.getHeaderLayout().getLayoutParams().height);
		drag(lv, 600, 200);	// not at the end: the list scrolls
		assertEquals("1 0", n[0] + " " + n[1]);
		end(lv);
		drag(lv, 600, 200);
		assertEquals("1 1", n[0] + " " + n[1]);
		lv.onRefreshComplete();

		// From here neither count may move: a pull up under PULL_FROM_START, a pull down under
		// PULL_FROM_END, and any pull with pulling disabled.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		end(lv);
		drag(lv, 600, 200);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Back at the top, so only the mode can refuse the downward drag.
		lv.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(lv, 100, 600);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setPullToRefreshEnabled(false);
		drag(lv, 100, 600);
		assertEquals("1 1", n[0] + " " + n[1]);
	}
}
