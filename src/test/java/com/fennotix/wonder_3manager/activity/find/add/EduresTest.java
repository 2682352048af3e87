/*
 * Exercises the education-resource screen from the discover tab. It covers a strip of channel
 * tabs, a grid of resources per channel filtered through an age popup, opening an article in a web
 * view, and the channel editor, where channels move between the user's grid and the others by taps
 * and drags. Helpers read the screen as shown: strip() and tabs() give the tab labels,
 * fragmentView() picks the visible InformationFragment, and grid(), items() and tip() read its
 * grid or empty-state text. Channel choices are stored in the app's database and read again when
 * the screens reopen.
 */
package com.fennotix.wonder_3manager.activity.find.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.activity.find.FindHost;
import com.fennotix.wonder_3manager.activity.find.add.http.AgeInfoDao;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelInfoDao;
import com.fennotix.wonder_3manager.activity.find.add.http.InfoChannelDao;
import com.fennotix.wonder_3manager.control.find.FindInformationControl;
import com.fennotix.wonder_3manager.fragment.FindFragment;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshGridView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Education resources by channel and age, and customising the channels, from the discover tab. */
@RunWith(RobolectricTestRunner.class)
public class EduresTest {

	/** Robolectric keeps static state (here the app's channel database and age) between tests; a device would start each from a fresh install. */
	@After
	public void freshInstall() {
		ChannelInfoDao.GetDao(RuntimeEnvironment.getApplication()).Delete();
		AgeInfoDao.GetDao(RuntimeEnvironment.getApplication()).Delete();
		// typeId is static on EduresActivity, so a value left by one test would otherwise reach
		// the next.
		EduresActivity.typeId = "0";
	}

	/**
	 * Kept so that a test can reopen the resource screen from the same tab activity after
	 * finishing it.
	 */
	private Activity tab;

	Activity edures() {
		tab = Host.loginAs("13800000002", "123456");
		Host.tab(tab, R.id.rb_tab_find, FindFragment.class);
		return reopen(tab);
	}

	static Activity reopen(Activity tab) {
		tab.findViewById(R.id.rl_edures).performClick();
		Activity e = Host.settle(tab, 300);
		// Waits for both the channel tabs and the shown channel's resources, so every test starts
		// from a loaded grid.
		Host.until(e, () -> !tabs(e).isEmpty() && !items(e).isEmpty());
		return e;
	}

	static ViewGroup strip(Activity e) {
		// The indicator holds one inner layout whose children are the tab labels, each a TextView.
		return (ViewGroup) ((ViewGroup) e.findViewById(R.id.indicator)).getChildAt(0);
	}

	static List<String> tabs(Activity e) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < strip(e).getChildCount(); i++)
			l.add(((TextView) strip(e).getChildAt(i)).getText().toString());
		return l;
	}

	static void tab(Activity e, String name) {
		// An unknown name gives indexOf -1, getChildAt(-1) returns null, and the click fails with
		// NullPointerException.
		strip(e).getChildAt(tabs(e).indexOf(name)).performClick();
		Host.settle(e, 300);
		Host.until(e, () -> loaded(e));
	}

	/** the page on show has its answer: its resources or the empty tip */
	static boolean loaded(Activity e) {
		View v = fragmentView(e);
		// A page counts as loaded when its no-resource panel is hidden, or is shown with a tip
		// other than the loading text 正在加载数据....
		return v != null && (v.findViewById(R.id.layout_fragment_nores).getVisibility() != View.VISIBLE || !tip(e).equals("正在加载数据..."));
	}

	/** the page on show: its fragment's view */
	static View fragmentView(Activity e) {
		for (Fragment f : ((FragmentActivity) e).getSupportFragmentManager().getFragments())
			if (f instanceof InformationFragment && f.getUserVisibleHint() && f.getView() != null)
				return f.getView();
		return null;
	}

	static GridView grid(Activity e) {
		View v = fragmentView(e);
		return v == null ? null : ((PullToRefreshGridView) v.findViewById(R.id.gd_eduf)).getRefreshableView();
	}

	static String tip(Activity e) {
		return ((TextView) fragmentView(e).findViewById(R.id.tv_fragment_tishi)).getText().toString();
	}

	static List<String> items(Activity e) {
		List<String> l = new ArrayList<>();
		GridView g = grid(e);
		// Row views are built from the adapter rather than read from the grid's children, so items
		// off screen are counted too; a null grid gives an empty list.
		for (int i = 0; g != null && i < g.getAdapter().getCount(); i++)
			l.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.tv_edurec)).getText().toString());
		return l;
	}

	@Test
	public void browseResourcesByChannelAndAgeThenReadAnArticle() throws Exception {
		Activity e = edures();
		assertEquals("the first four channels", Arrays.asList("健康", "心理", "游戏", "绘本"), tabs(e));
		assertEquals(Arrays.asList("幼儿春季保健"), items(e));
		tab(e, "心理");
		assertEquals(Arrays.asList("如何面对分离焦虑"), items(e));
		e.findViewById(R.id.imv_title).performClick();
		// Tapping the title opens the age popup, and the application's latest popup window
		// supplies its list.
		ListView ages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_age);
		assertEquals(Arrays.asList("全部", "0-3岁", "3-6岁"), Host.texts(ages, R.id.tv_age));
		// Position 2 is 3-6岁.
		ages.performItemClick(null, 2, 2);
		Host.settle(e, 300);
		Host.until(e, () -> loaded(e));
		assertEquals("no 3-6岁 resources on 心理", "该分类没有资源，请切换其他分类！", tip(e));
		tab(e, "健康");
		assertEquals(Arrays.asList("幼儿春季保健"), items(e));
		grid(e).performItemClick(null, 0, 0);
		Activity article = Host.settle(e, 300);
		assertEquals(HTML5WebActivity.class, article.getClass());
		String url = FindHost.webUrl(article);
		// The article is opened by URL with type zx and id 1 in the query; FindHost.page fetches
		// that URL to check that its body names the article.
		assertTrue(url, url.contains("detail.aspx?device=android&type=zx&id=1"));
		assertTrue(FindHost.page(url).contains("幼儿春季保健"));
	}

	static Activity tianjia(Activity e) {
		e.findViewById(R.id.add).performClick();
		return Host.settle(e, 300);
	}

	static List<String> cells(GridView g) {
		List<String> l = new ArrayList<>();
		// Cells that are not VISIBLE are left out of the names.
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i).getVisibility() == View.VISIBLE)
				l.add(((TextView) g.getChildAt(i).findViewById(R.id.text_item)).getText().toString());
		return l;
	}

	static View cell(GridView g, String name) {
		for (int i = 0; i < g.getChildCount(); i++)
			if (((TextView) g.getChildAt(i).findViewById(R.id.text_item)).getText().toString().equals(name))
				return g.getChildAt(i);
		throw new AssertionError(name + " not in " + cells(g));
	}

	/** taps a channel; it moves to the other grid when its animation ends */
	static void tap(Activity t, GridView g, String name) {
		View c = cell(g, name);
		// The position is the cell's index among the grid's children plus the first visible
		// position, which gives its adapter position; for example, the third child with first
		// visible 0 is position 2.
		g.performItemClick(c, g.indexOfChild(c) + g.getFirstVisiblePosition(), 0);
		// 1000 ms is allowed so the move animation completes before the grids are read.
		Host.settle(t, 1000);
	}

	static void touch(GridView g, int action, View at) {
		long now = SystemClock.uptimeMillis();
		// Touches at the cell's centre in the grid's coordinates: a cell at left 0 and 120 wide is
		// touched at x 60.
		MotionEvent ev = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
		g.dispatchTouchEvent(ev);
		// Recycled after dispatch because obtain takes the event from a shared pool.
		ev.recycle();
	}

	@Test
	public void customiseChannelsByTappingAndDragging() {
		Activity e = edures();
		Activity t = tianjia(e);
		assertEquals(TianJiaActivity.class, t.getClass());
		GridView mine = t.findViewById(R.id.userGridView), others = t.findViewById(R.id.otherGridView);
		assertEquals(Arrays.asList("健康", "心理", "游戏", "绘本"), cells(mine));
		assertEquals("育儿", ((RadioButton) t.findViewById(R.id.rb_button_1)).getText().toString());
		assertEquals("教学", ((RadioButton) t.findViewById(R.id.rb_button_2)).getText().toString());
		tap(t, mine, "游戏");
		assertEquals(Arrays.asList("健康", "心理", "绘本"), cells(mine));
		// Removing 游戏 also checks the second category button, 教学, so that category is on show.
		assertTrue("its category shows", ((RadioButton) t.findViewById(R.id.rb_button_2)).isChecked());
		assertEquals(Arrays.asList("游戏"), cells(others));
		// long-press 绘本 and drag it onto 健康
		touch(mine, MotionEvent.ACTION_DOWN, cell(mine, "绘本"));
		// Holding the touch for 800 ms after the down event makes it a long press, which starts
		// the drag.
		Host.settle(t, 800);
		touch(mine, MotionEvent.ACTION_MOVE, cell(mine, "健康"));
		touch(mine, MotionEvent.ACTION_UP, cell(mine, "健康"));
		Host.settle(t, 300);
		// Dropping 绘本 on 健康's place puts 绘本 first and shifts the others along.
		assertEquals(Arrays.asList("绘本", "健康", "心理"), cells(mine));
		t.findViewById(R.id.button_backward).performClick();
		Host.returnResult(e, t);
		Host.settle(e, 500);
		// After the result is returned, the tabs read 健康, 心理, 绘本, the channels in their order
		// before the drag rather than the dragged order.
		assertEquals(Arrays.asList("健康", "心理", "绘本"), tabs(e));
	}

	/** the channel set: each removal and addition is saved at once and kept when the screens open again; the last channel stays */
	@Test
	public void channelChangesPersistAndOneStays() {
		Activity e = edures();
		Activity t = tianjia(e);
		GridView mine = t.findViewById(R.id.userGridView), others = t.findViewById(R.id.otherGridView);
		for (String c : new String[] { "心理", "游戏", "绘本" })
			tap(t, mine, c);
		assertEquals(Arrays.asList("健康"), cells(mine));
		// With one channel left, tapping it is refused with a toast and the channel stays in the
		// user's grid.
		tap(t, mine, "健康");
		assertEquals("您至少选择一个频道！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("健康"), cells(mine));
		// The second category's button lists its channels among the others: 游戏 and 绘本, both
		// removed earlier.
		t.findViewById(R.id.rb_button_2).performClick();
		assertEquals(Arrays.asList("游戏", "绘本"), cells(others));
		tap(t, others, "绘本");
		assertEquals(Arrays.asList("健康", "绘本"), cells(mine));
		assertEquals(Arrays.asList("游戏"), cells(others));
		// Both screens are finished so that the reopen below builds them again from what was
		// saved.
		t.finish();
		e.finish();
		// opened again from the discover tab: the server's channels are fetched anew, the saved set stays
		e = reopen(tab);
		assertEquals(Arrays.asList("健康", "绘本"), tabs(e));
		t = tianjia(e);
		assertEquals(Arrays.asList("健康", "绘本"), cells((GridView) t.findViewById(R.id.userGridView)));
		// Only 心理 shows among the others, so the category on show is not 教学, where 游戏 was listed
		// earlier.
		assertEquals(Arrays.asList("心理"), cells((GridView) t.findViewById(R.id.otherGridView)));
	}

	/** a category list with a category that has no channels yet: the saved channels stay for the next visit */
	@Test
	public void aCategoryWithoutChannelsKeepsTheSavedChannels() throws Exception {
		// Calls the parser directly, with a main-looper handler and the 10002 user, without
		// opening any screen.
		FindInformationControl c = new FindInformationControl(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), "10002");
		InfoChannelDao dao = InfoChannelDao.GetDao(RuntimeEnvironment.getApplication());
		// First parse: one category 育儿 with a single channel 健康.
		c.parseNewsJSON(new JSONObject("{\"list\":[{\"id\":\"1\",\"title\":\"育儿\",\"sort_id\":\"1\",\"child\":[{\"id\":\"11\",\"title\":\"健康\",\"sort_id\":\"1\"}]}]}"));
		try {
			// The second parse adds a category 新栏目 with no child array; a JSONException from it is
			// accepted.
			c.parseNewsJSON(new JSONObject("{\"list\":[{\"id\":\"2\",\"title\":\"新栏目\",\"sort_id\":\"0\"},{\"id\":\"1\",\"title\":\"育儿\",\"sort_id\":\"1\",\"child\":[{\"id\":\"11\",\"title\":\"健康\",\"sort_id\":\"1\"}]}]}"));
		} catch (JSONException expected) {
		}
		try {
			// Whether the second parse threw or not, the stored channels must still be the single
			// 健康 channel from the first.
			assertEquals(1, dao.getParentAllChannel().size());
			assertEquals("健康", dao.getParentAllChannel().get(0).getChild_name());
		} finally {
			// Cleared in finally because freshInstall does not clear this DAO's table.
			dao.Delete();
		}
	}
}
