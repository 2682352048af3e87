/*
 * Follows a logged-in teacher from the notice service in the home grid to one notice's web page.
 * It then calls the page's JavaScript bridge and checks that this opens a chat reply addressed to
 * the notice's creator. first finds list and web views however deep the screens nest them.
 */
package com.fennotix.wonder_3manager.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.arbook.Flow;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.bean.wonder.Replay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTML5WebActivityTest {

	/**
	 * Searches depth-first in child order, starting at v itself, and returns the first shown view
	 * of the type. A hidden match is passed over. A null v gives null, so a missing container
	 * reads as not found.
	 */
	static <T extends View> T first(View v, Class<T> c) {
		if (c.isInstance(v) && v.isShown())
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = first(((ViewGroup) v).getChildAt(i), c);
				if (t != null)
					return t;
			}
		return null;
	}

	@Test
	public void showsANoticePageAndRepliesThroughItsBridge() throws Exception {
		Activity tab = Flow.login("13800000002");
		GridView services = (GridView) tab.findViewById(R.id.gridView_wandouquan);
		shadowOf(services).performItemClick(2);	// 通知
		// Waits up to 20 s for a new screen whose notice list holds more than one child view. Only
		// then is there a row to click.
		Activity notices = Flow.until(tab, a -> a != tab && first(a.findViewById(R.id.lv_schinfo), ListView.class) != null
				&& first(a.findViewById(R.id.lv_schinfo), ListView.class).getChildCount() > 1, 20000);
		ListView list = first(notices.findViewById(R.id.lv_schinfo), ListView.class);
		// getChildAt(getHeaderViewsCount()) skips the header rows, so the first notice itself is
		// clicked.
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		Activity page = Host.settle(notices, 300);
		assertEquals(HTML5WebActivity.class, page.getClass());
		assertEquals("通知详情", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
		WebView web = first(page.findViewById(R.id.layout_content), WebView.class);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://wonder.example:9700/page/wonder/detail.aspx?device=android&type=tz&id="));

		// The bridge is fetched under the name "myjs" and callApply is invoked by reflection,
		// because the test holds it only as an Object, the way the page's script would call it.
		Object bridge = shadowOf(web).getJavascriptInterface("myjs");
		bridge.getClass().getMethod("callApply").invoke(bridge);	// the page's reply button
		Activity chat = Host.settle(page, 300);
		assertEquals(ChattingPageActivity.class, chat.getClass());
		Replay to = (Replay) chat.getIntent().getSerializableExtra("replay");
		// The reply must go to the id the page was opened with, taken from its "cteate_id" extra.
		// The second check stops two empty ids from passing.
		assertEquals(page.getIntent().getStringExtra("cteate_id"), to.getCreater_id());
		assertFalse(to.getCreater_id().isEmpty());
	}
}
