/*
 * Tests the book market opened from the bookrack's forward button: the category tabs and their
 * grids, each book's product page, and the search screen with its history. market() waits for the
 * first category to load. grid finds the page the ViewPager shows, and texts gathers the visible
 * texts under a view. open clicks a grid item and returns the URL the product page loaded. search
 * fires the keyboard's search action and returns the result grid. Every wait goes through
 * Flow.until, which polls in real time while the looper runs.
 */
package com.fennotix.wonder_3manager.activity.arbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {

	/** the bookrack's forward button opens the market; waits for the first category's books */
	private static Activity market() {
		// The bookrack is started directly, with the logged-in tabs activity as the intent's
		// context, instead of through the Find tab.
		Activity rack = Host.start(new Intent(Flow.login("13800000002"), BookrackActivity.class));
		rack.findViewById(R.id.imv_forward).performClick();
		Activity market = Host.settle(rack, 300);
		// grid is null until a page has built its view, so the wait checks for that before
		// counting items.
		Flow.until(() -> grid(market) != null && grid(market).getCount() > 0, 20000);
		return market;
	}

	/** the grid of the category page that shows */
	private static GridView grid(Activity market) {
		// The pager creates views for pages near the current one too, so a page with a view is not
		// enough: only the one whose user-visible hint is set counts.
		for (Fragment f : ((FragmentActivity) market).getSupportFragmentManager().getFragments())
			if (f.getUserVisibleHint() && f.getView() != null)
				return ((PullToRefreshGridView) f.getView().findViewById(R.id.gv_market)).getRefreshableView();
		return null;
	}

	/** the texts the user sees in v */
	private static List<String> texts(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		List<String> l = new ArrayList<>();
		// Hidden text views are skipped, and the texts are gathered depth-first in child order.
		if (v instanceof TextView && v.isShown())
			l.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			l.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return l;
	}

	/** clicks a book in the grid: returns the product page's address */
	private static String open(Activity from, GridView grid, int position) {
		shadowOf(grid).performItemClick(position);
		Activity page = Host.settle(from, 300);
		assertEquals(HTML5WebActivity.class, page.getClass());
		assertTrue(Host.shows(page, "商品详情"));
		// The WebView sits three levels down inside layout_content; its last loaded URL is the
		// address of the book's product page.
		return shadowOf((WebView) ((ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.layout_content)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getLastLoadedUrl();
	}

	/** types words into the search box and searches: returns the result screen's grid */
	private static GridView search(Activity searchScreen, String words) {
		EditText box = (EditText) searchScreen.findViewById(R.id.tv_qingshuru);
		box.setText(words);
		// The search runs from the editor action, as the keyboard's search key would trigger it,
		// and not from a button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity result = Host.settle(searchScreen, 300);
		assertEquals(SearchResultActivity.class, result.getClass());
		return ((PullToRefreshGridView) result.findViewById(R.id.lv_search_result)).getRefreshableView();
	}

	@Test
	public void browsesTheMarketByCategoryAndOpensABook() {
		Activity market = market();
		List<String> tabs = texts(market.findViewById(R.id.tpi));
		assertTrue(tabs.toString(), tabs.contains("动物") && tabs.contains("科学"));
		List<String> books = texts(grid(market));
		// The first category holds the first two books and not the third.
		assertTrue(books.toString(), books.contains("森林里的朋友") && books.contains("海洋世界") && !books.contains("太阳和月亮"));

		((ViewPager) market.findViewById(R.id.vp_market)).setCurrentItem(1);
		Flow.until(() -> texts(grid(market)).contains("太阳和月亮"), 20000);
		assertEquals(1, grid(market).getCount());
		assertEquals("http://wonder.example:9700/page/wonder/detail.aspx?type=book&id=3", open(market, grid(market), 0));
	}

	/** the market's search button */
	private static Activity searchScreen() {
		Activity market = market();
		market.findViewById(R.id.btn_market_search).performClick();
		Activity searchScreen = Host.settle(market, 500);
		assertEquals(SearchActivity.class, searchScreen.getClass());
		return searchScreen;
	}

	@Test
	public void searchesTheMarket() {
		Activity searchScreen = searchScreen();
		// The word lists fill from the server, so the test waits for one expected word before
		// checking the rest.
		Flow.until(() -> texts(searchScreen.findViewById(R.id.lv_rcv)).contains("海洋"), 20000);
		assertTrue(texts(searchScreen.findViewById(R.id.lv_rcv)).containsAll(Arrays.asList("动物", "科学")));

		GridView found = search(searchScreen, "海洋");
		Flow.until(() -> texts(found).contains("海洋世界"), 20000);
		assertEquals(1, found.getCount());
		// The result grid's context is the search result activity, which the product page is
		// opened from.
		assertEquals("http://wonder.example:9700/page/wonder/detail.aspx?type=book&id=2", open((Activity) found.getContext(), found, 0));
		assertTrue("kept in the history", texts(searchScreen.findViewById(R.id.lv_search)).contains("海洋"));
	}

	@Test
	public void aSearchWithNoResultShowsNoBook() {
		Activity searchScreen = searchScreen();
		GridView found = search(searchScreen, "恐龙");
		// The test waits for every HTTP call to be answered, so the zero count means no book
		// matched and not that results were still loading.
		Flow.httpAnswered();
		assertEquals(0, found.getCount());
		// The search term is added to the history even when nothing is found.
		assertTrue(texts(searchScreen.findViewById(R.id.lv_search)).contains("恐龙"));
	}
}
