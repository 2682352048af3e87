package com.fennotix.wonder_3manager.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.Screens;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FindPingLunActivityTest {

	@Test
	public void readAndWriteCommentsOfAPost() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		PullToRefreshListView feed = (PullToRefreshListView) s.top().findViewById(R.id.wonder_listview);
		Screens.row(feed.getRefreshableView(), "今天小一班做了手工").findViewById(R.id.ll_pl).performClick();
		Activity a = s.settle(1000);
		assertEquals(FindPingLunActivity.class, a.getClass());
		assertTrue(Screens.texts(a.findViewById(R.id.list_pinglun), R.id.tv_comment_content).contains("很棒！"));

		((EditText) a.findViewById(R.id.edt_shuru)).setText("手工真好看");
		a = s.click(R.id.btn_fasong, 1500);
		List<String> shown = Screens.texts(a.findViewById(R.id.list_pinglun), R.id.tv_comment_content);
		assertEquals("手工真好看", shown.get(0));
		assertEquals("李老师", Screens.texts(a.findViewById(R.id.list_pinglun), R.id.tv_comment_name).get(0));
		assertEquals("", ((EditText) a.findViewById(R.id.edt_shuru)).getText().toString());
		String stored = Screens.api(Screens.DM, "action", "get_comment_list", "msg_id", "1").getJSONObject("info").getJSONArray("list")
				.getJSONObject(0).getString("comment");
		assertEquals("手工真好看", stored);
	}
}
