/*
 * Exercises the school recommendation screen from the discover tab: recommended and nearby lists,
 * search with paging and history, a school's detail, and consulting as a user or a guest. The
 * screen keeps its lists in a ViewPager. The FindHost.Children shadow runs the embedded pages as
 * real activities, and page() then finds each list among the pager's child views. The
 * FindHost.Shenzhen shadow gives the geocoder an answer for positions in 南山区. schools() opens the
 * screen for a phone login, or with null as a guest, and waits until the recommended list has
 * rows. Later steps read the lists by school name through names() and row().
 */
package com.fennotix.wonder_3manager.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.activity.wonder.SchoolUi;
import com.fennotix.wonder_3manager.fragment.FindFragment;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Recommended and nearby schools, search, detail and consulting, from the discover tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { FindHost.Children.class, FindHost.Shenzhen.class })
public class SchoolsTest {

	/** logged in (phone) or as a guest (null): the discover tab, then 学校推荐 */
	static Activity schools(String phone) {
		// A null phone takes the guest path from the start screen, so the same opening serves both
		// logged-in and guest tests.
		Activity tab = phone != null ? Host.loginAs(phone, "123456") : FindHost.guest();
		Host.tab(tab, R.id.rb_tab_find, FindFragment.class);
		tab.findViewById(R.id.rl_schoolrec).performClick();
		Activity rec = Host.settle(tab, 300);
		// Waits until the recommended list holds at least one school name.
		Host.until(rec, () -> !names(page(rec, R.id.lv_recommend_rec)).isEmpty());
		return rec;
	}

	/** the list of a page of the school pager (each page is a child activity's window) */
	static ListView page(Activity rec, int listId) {
		ViewPager vp = rec.findViewById(R.id.vp_schoolrecom);
		// Scans every attached page and returns the first whose view tree holds listId, so the
		// pages' order among the children is not relied upon.
		for (int i = 0; i < vp.getChildCount(); i++) {
			View l = vp.getChildAt(i).findViewById(listId);
			if (l != null)
				return ((PullToRefreshListView) l).getRefreshableView();
		}
		throw new AssertionError("no page with its list");
	}

	static List<String> names(ListView lv) {
		return Host.texts(lv, R.id.tv_school_name);
	}

	static View row(ListView lv, String name) {
		return Host.row(lv, R.id.tv_school_name, name);
	}

	static Intent nextStarted() {
		// Reads and consumes the next activity intent the app started; it is null when none was
		// started, which consultByPhoneOrGuest checks.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void recommendedSchoolsAreListed() {
		Activity rec = schools("13800000002");
		assertEquals(SchoolRecommendActivity.class, rec.getClass());
		assertEquals(Arrays.asList("阳光幼儿园", "星星幼儿园"), names(page(rec, R.id.lv_recommend_rec)));
	}

	@Test
	public void nearbySchoolsComeFromTheLocatedCity() {
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions are granted, and the network provider is enabled with a last known
		// position, before the screen opens, so the screen can read where the device is.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(22.54);	// 深圳南山区
		// The point 22.54, 113.95 falls inside the Shenzhen shadow's box of latitude 22.4 to 22.9
		// and longitude 113.7 to 114.4, so geocoding yields 深圳市 南山区.
		here.setLongitude(113.95);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		Activity rec = schools("13800000002");
		// Tapping the close-to-me radio button moves the pager to its second page, index 1, which
		// the assertion below checks.
		rec.findViewById(R.id.rb_tab_closetome).performClick();
		Host.until(rec, () -> !names(page(rec, R.id.lv_closetome_rec)).isEmpty());
		assertEquals(1, ((ViewPager) rec.findViewById(R.id.vp_schoolrecom)).getCurrentItem());
		// the schools of 深圳, the located district's (南山区) first
		assertEquals(Arrays.asList("阳光幼儿园", "彩虹幼儿园"), names(page(rec, R.id.lv_closetome_rec)));
	}

	static Activity search(Activity rec) {
		rec.findViewById(R.id.imv_forward).performClick();
		return Host.settle(rec, 300);
	}

	static void query(Activity search, String text) {
		EditText edt = search.findViewById(R.id.edt_popsousuo);
		edt.setText(text);
		// Fires the keyboard's search action directly, as pressing the search key would.
		edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The history panel turns GONE once results are shown, so that visibility marks the end of
		// a query.
		Host.until(search, () -> search.findViewById(R.id.layout_sousuo_lisi).getVisibility() == View.GONE);
	}

	@Test
	public void searchFindsSchoolsByName() {
		Activity search = search(schools("13800000002"));
		assertEquals(SearchActivity.class, search.getClass());
		query(search, "彩虹");
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.lv_sousuo_content)).getRefreshableView();
		assertEquals(Arrays.asList("彩虹幼儿园"), names(lv));
		assertEquals(View.GONE, search.findViewById(R.id.layout_sousuo_lisi).getVisibility());
	}

	/** pulled up, the results ask for the next page: past the last one the rows stay and the end is told */
	@Test
	public void searchPullsUpTheNextPage() {
		Activity search = search(schools("13800000002"));
		query(search, "幼儿园");
		PullToRefreshListView pull = search.findViewById(R.id.lv_sousuo_content);
		// Three matches fill the first page; after the pull-up the count is checked again and must
		// still be 3, neither grown nor cleared.
		assertEquals(3, names(pull.getRefreshableView()).size());
		SchoolUi.pullUp(pull);
		Host.until(search, () -> "已经是全部内容了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, names(pull.getRefreshableView()).size());
	}

	/** the search history: kept once per term, offered when the box is tapped, searched when picked, and cleared by its last row */
	@Test
	public void searchHistory() {
		Activity rec = schools("13800000002");
		Activity search = search(rec);
		query(search, "彩虹");
		query(search, "星星");
		// 彩虹 is searched twice, yet the history below holds it once, at the front, followed by 星星.
		query(search, "彩虹");
		// The search screen is closed and then opened anew, so the history must outlive the screen
		// that recorded it.
		search.finish();
		search = search(rec);
		search.findViewById(R.id.edt_popsousuo).performClick();
		ListView history = search.findViewById(R.id.lv_sousuo_lisi);
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_sousuo_lisi).getVisibility());
		// Three rows: the two terms plus a last row whose item is null, which clears the history.
		assertEquals(3, history.getAdapter().getCount());
		assertEquals("彩虹", history.getAdapter().getItem(0));
		assertEquals("星星", history.getAdapter().getItem(1));
		assertNull(history.getAdapter().getItem(2));
		// Picking position 1 (星星) puts the term in the box and runs that search.
		history.performItemClick(null, 1, 1);
		Activity s = search;
		Host.until(search, () -> s.findViewById(R.id.layout_sousuo_lisi).getVisibility() == View.GONE);
		assertEquals("星星", ((EditText) search.findViewById(R.id.edt_popsousuo)).getText().toString());
		assertEquals(Arrays.asList("星星幼儿园"), names(((PullToRefreshListView) search.findViewById(R.id.lv_sousuo_content)).getRefreshableView()));
		search.findViewById(R.id.edt_popsousuo).performClick();
		// Position 2 is the clearing row; afterwards the adapter has no rows at all, not even that
		// row.
		history.performItemClick(null, 2, 2);
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void schoolDetailShowsPhotosAndDials() {
		Activity rec = schools("13800000002");
		row(page(rec, R.id.lv_recommend_rec), "阳光幼儿园").findViewById(R.id.bt_detail).performClick();
		Activity detail = Host.settle(rec, 300);
		assertEquals(SchoolDetailActivity.class, detail.getClass());
		// The detail fields are filled after the screen opens, so the test waits for the name
		// before reading them.
		Host.until(detail, () -> ((TextView) detail.findViewById(R.id.tv_schoolname)).length() > 0);
		assertEquals("阳光幼儿园", ((TextView) detail.findViewById(R.id.tv_schoolname)).getText().toString());
		assertEquals("深圳市南山区科技路1号", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("3", ((TextView) detail.findViewById(R.id.tv_classnumber)).getText().toString());
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_image)).getAdapter().getCount());
		// The phone icon starts a dial intent rather than a call, with the school's number as a
		// tel: URI.
		detail.findViewById(R.id.imv_phone).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-10000001", dial.getDataString());
	}

	@Test
	public void consultChatsWithTheSchoolsContact() {
		Activity rec = schools("13800000002");
		row(page(rec, R.id.lv_recommend_rec), "阳光幼儿园").findViewById(R.id.bt_consult).performClick();
		Activity chat = Host.settle(rec, 800);
		assertEquals(ChattingPageActivity.class, chat.getClass());
		assertEquals("王园长", chat.getTitle().toString());
	}

	/** consulting: a school taking calls is dialled for anyone; chat is for logged-in users, a guest gets a toast */
	@Test
	public void consultByPhoneOrGuest() {
		Activity rec = schools(null);
		ListView lv = page(rec, R.id.lv_recommend_rec);
		// 星星幼儿园 takes calls, so even a guest's consult opens the dialer with its number.
		row(lv, "星星幼儿园").findViewById(R.id.bt_consult).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-10000003", dial.getDataString());
		// 阳光幼儿园 offers chat only; for a guest no activity is started and a toast is shown instead.
		row(lv, "阳光幼儿园").findViewById(R.id.bt_consult).performClick();
		assertNull(nextStarted());
		assertEquals("当前状态不支持资讯功能！", ShadowToast.getTextOfLatestToast());
	}
}
