/*
 * Shares the first post of the school circle feed. The test logs in, waits up to 20 s for a post
 * row with a share button, clicks it, and checks what `OnekeyShare` was given: the detail page
 * link used as both url and titleUrl, the post text, its image and the app name. It ends with the
 * toast saying the share service is unavailable.
 */
package com.fennotix.wonder_3manager.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.arbook.Flow;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void sharesAPostOfTheSchoolCircle() {
		Activity tab = Flow.login("13800000002");
		ListView feed = ((PullToRefreshListView) tab.findViewById(R.id.wonder_listview)).getRefreshableView();
		// Posts follow the header views, so the wait is for the first row after them to have its
		// share button.
		Flow.until(() -> feed.getChildCount() > feed.getHeaderViewsCount() && feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.ll_fx) != null, 20000);
		View post = feed.getChildAt(feed.getHeaderViewsCount());
		post.findViewById(R.id.ll_fx).performClick();
		OnekeyShare shown = OnekeyShare.getLastShown();
		assertNotNull(shown);
		assertEquals("http://share.example:9700/page/wonder/detail.aspx?device=android&type=ss&id=1", shown.get("url"));
		assertEquals(shown.get("url"), shown.get("titleUrl"));
		assertEquals("今天小一班做了手工", shown.get("text"));
		assertTrue(shown.get("imageUrl"), shown.get("imageUrl").endsWith("/upload/seed/p1.png"));
		assertEquals(tab.getString(R.string.app_name), shown.get("site"));
		assertEquals("分享服务不可用", ShadowToast.getTextOfLatestToast());
	}
}
