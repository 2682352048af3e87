/*
 * Logs in through Screens as 13800000002, taps the first photo in the grid of the post with the
 * given text, and checks that the full-screen photo screen opens showing page 1 of 1 with a single
 * page in its pager.
 */
package com.fennotix.wonder_3manager.activity.find.add;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The extra screen height lets the list lay out rows further down, so the post's row exists as a
 * view that can be looked up and clicked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class FindFriendDetailPhotoActivityTest {

	@Test
	public void tapAPhotoOfAPostToSeeItFullScreen() {
		Screens s = Screens.loginAs("13800000002");
		AdapterView<?> grid = Screens.row(s.list(R.id.wonder_listview), "今天小一班做了手工").findViewById(R.id.grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity a = s.settle(800);
		assertEquals(FindFriendDetailPhotoActivity.class, a.getClass());
		assertEquals("1/1", a.getTitle().toString());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager_individualphoto)).getAdapter().getCount());
	}
}
