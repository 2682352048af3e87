/*
 * Tests for school notices. In the UI, a teacher finds a notice by title, checks its author,
 * starts a chat from its reply button, and opens its detail web page. Apart from the UI, the code
 * helper drives SchInfoControl alone and returns the message code its Handler receives: 200 for a
 * delivered page and 505 for no more data. The paging test creates its notices on the stub server
 * through notice, then reads pages into a single shared list.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.bean.wonder.SchInfoBean;
import com.fennotix.wonder_3manager.control.wonder.SchInfoControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** School notices, open one; the paging codes of the notice list. */
@RunWith(RobolectricTestRunner.class)
public class SchInfoTest {

	@Test
	public void teacherOpensANoticeAndCanReplyToItsAuthor() {
		Activity info = SchoolUi.open("13800000002", 2, SchInfoActivity.class);
		ListView lv = DoorControlTest.list(info, R.id.lv_schinfo);
		Host.until(info, () -> Host.row(lv, R.id.tv_schinfo, "端午放假通知") != null);
		View row = Host.row(lv, R.id.tv_schinfo, "端午放假通知");
		assertEquals("王园长", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

		SchoolUi.tap(row.findViewById(R.id.btn_reply));
		// The reply tap only starts the chat activity; it is read from the started intents, while
		// the row tap that follows waits for HTML5WebActivity.
		Intent chat = shadowOf(info.getApplication()).getNextStartedActivity();
		assertEquals(ChattingPageActivity.class.getName(), chat.getComponent().getClassName());

		SchoolUi.tap(row);
		Activity page = Host.until(info, HTML5WebActivity.class);
		assertEquals("通知详情", DoorControlTest.text(page, R.id.text_title));
		WebView web = (WebView) Host.view(page.getWindow().getDecorView(), v -> v instanceof WebView);
		// Only the URL's start and its end with type tz and id 1 are pinned; the query in between
		// is not checked.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://wonder.example:9700/page/wonder/detail.aspx?"));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&type=tz&id=1"));
	}

	/** what the notice list's control answers for page `page` of what teacher 10004 sees of school 2 */
	static int code(int page, List<SchInfoBean> into) {
		// -1 stands for no answer yet; a one-element array lets the anonymous Handler write the
		// result.
		final int[] what = { -1 };
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		};
		SchInfoControl c = new SchInfoControl(RuntimeEnvironment.getApplication(), "teacher", "10004", "2", h, page, into);
		// The control is set as its own base interface before postRequestParams sends the request.
		c.setBaseControlInterface(c);
		c.postRequestParams();
		// With a null activity, Host.until only runs the looper until the handler has recorded a
		// code.
		Host.until(null, () -> what[0] >= 0);
		return what[0];
	}

	static void notice(int i) throws Exception {	// school 2 has no notices of its own, and 10004 sees only these
		SchoolUi.stub("/webapi/wd/notifier/getinfo.ashx", "action", "create_tz", "user_id", "20001", "user_role", "schooler",
				"flag", "STS", "school_id", "2", "title", "通知" + i, "info", "第" + i + "条");
	}

	@Test
	public void aShortPageSaysNoMoreDataAndAFullLastPageSaysItOnTheNextPage() throws Exception {
		// Sixteen notices exactly fill pages 1 and 2, so page 3 is empty.
		for (int i = 0; i < 16; i++)
			notice(i);
		List<SchInfoBean> seen = new ArrayList<SchInfoBean>();
		assertEquals(200, code(1, seen));
		assertEquals(200, code(2, seen));
		assertEquals(16, seen.size());
		assertEquals("no more data: the page after a full last page is empty", 505, code(3, seen));
		// Reading page 2 again replaces that page's entries in seen rather than appending, so the
		// size stays 16.
		assertEquals(200, code(2, seen));
		assertEquals("a page read again replaces its notices", 16, seen.size());
		// The list is newest first, so the last notice created, 通知15, is at the head.
		assertEquals("通知15", seen.get(0).getTitle());
		notice(16);
		assertEquals(200, code(2, seen));
		// A 17th notice puts a short remainder on page 3, and that page still answers 505.
		assertEquals("no more data: a short last page", 505, code(3, seen));
	}
}
