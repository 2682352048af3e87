/*
 * Drives the comment screen of a school-circle post as the logged-in 13800000002 user. It opens
 * the screen from the post's row and checks that an existing comment is listed. It then sends a
 * new comment and checks three things: the comment appears first with the sender's name, the input
 * box is emptied, and the server's comment list for the message starts with it.
 */
package com.fennotix.wonder_3manager.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class FindPingLunActivityTest {

	@Test
	public void readAndWriteCommentsOfAPost() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		Screens.row(s.list(R.id.wonder_listview), "今天小一班做了手工").findViewById(R.id.ll_pl).performClick();
		assertEquals(FindPingLunActivity.class, s.settle(1000).getClass());
		assertTrue(Screens.texts(s.list(R.id.list_pinglun), R.id.tv_comment_content).contains("很棒！"));

		((EditText) s.top().findViewById(R.id.edt_shuru)).setText("手工真好看");
		s.click(R.id.btn_fasong, 1500);
		assertEquals("手工真好看", Screens.texts(s.list(R.id.list_pinglun), R.id.tv_comment_content).get(0));
		assertEquals("李老师", Screens.texts(s.list(R.id.list_pinglun), R.id.tv_comment_name).get(0));
		assertEquals("", ((EditText) s.top().findViewById(R.id.edt_shuru)).getText().toString());
		// Reading the server's own list for msg_id 1 proves the comment was stored, not only drawn
		// into the local list.
		assertEquals("手工真好看", Screens.api(Screens.DM, "action", "get_comment_list", "msg_id", "1").getJSONObject("info")
				.getJSONArray("list").getJSONObject(0).getString("comment"));
	}
}
