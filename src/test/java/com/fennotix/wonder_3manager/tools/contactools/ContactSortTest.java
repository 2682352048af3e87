package com.fennotix.wonder_3manager.tools.contactools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.info.ContactActivity;
import com.fennotix.wonder_3manager.bean.info.FriendGroup.ChatEntity;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.fragment.InformationFragment;
import com.fennotix.wonder_3manager.widget.SideBar;
import com.fennotix.wonder_3manager.widget.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contacts screen: friends sorted A–Z by pinyin, and the side bar jumping to a letter. */
@RunWith(RobolectricTestRunner.class)
public class ContactSortTest {

	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void friendsSortedByPinyinAndSideBarJumpsToTheLetter() {
		Activity tabs = Host.loginAs("13800000001", "123456");	// friends 李老师 and 张老师 come with the login
		FriendListService db = new FriendListService(tabs);
		String[] names = { "周老师", "Zoe", "123", "", "吕老师", "阿姨", "Amy", "bob", "陈老师", "丁一", "方芳", "高飞", "何欢",
				"金明", "孔亮", "马丽", "牛牛", "欧阳", "潘安", "钱多", "任真", "孙立", "唐糖", "王五", "谢安", "杨洋" };
		for (int i = 0; i < names.length; i++)
			db.insert(new ChatEntity("3000" + i, names[i], "", "", ""));
		Host.tab(tabs, R.id.rb_tab_info, InformationFragment.class).getView().findViewById(R.id.imv_title).performClick();	// the contacts icon
		Activity contacts = Host.settle(tabs, 500);
		assertEquals(ContactActivity.class, contacts.getClass());

		ListView lv = (ListView) contacts.findViewById(R.id.lv_sort);
		int headers = lv.getHeaderViewsCount();
		StringBuilder shown = new StringBuilder();
		int m = -1;
		for (int i = headers; i < lv.getAdapter().getCount(); i++) {
			SortModel s = (SortModel) lv.getAdapter().getItem(i);
			shown.append(s.getSortLetters()).append(':').append(s.getName()).append(' ');
			if ("马丽".equals(s.getName()))
				m = i;
		}
		assertEquals("A:Amy A:阿姨 B:bob C:陈老师 D:丁一 F:方芳 G:高飞 H:何欢 J:金明 K:孔亮 L:李老师 L:吕老师 M:马丽 N:牛牛 O:欧阳 "
				+ "P:潘安 Q:钱多 R:任真 S:孙立 T:唐糖 W:王五 X:谢安 Y:杨洋 Z:张老师 Z:周老师 Z:Zoe #: #:123 ", shown.toString());

		// touching "M" on the side bar brings 马丽 to the top and shows the letter while the finger is down
		SideBar bar = (SideBar) contacts.findViewById(R.id.sidrbar);
		TextView letter = (TextView) contacts.findViewById(R.id.dialog);
		int index = 12;	// A..Z then #
		assertEquals("M", SideBar.LETTERS[index]);
		touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * (index + 0.5f) / SideBar.LETTERS.length);
		assertEquals("M", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals(m, lv.getFirstVisiblePosition());
		touch(bar, MotionEvent.ACTION_UP, 0);
		assertEquals(View.INVISIBLE, letter.getVisibility());
	}

	@Test
	public void friendNamedOnlyWithSpacesSortsUnderHash() {
		Activity tabs = Host.loginAs("13800000001", "123456");
		new FriendListService(tabs).insert(new ChatEntity("30100", "  ", "", "", ""));
		Host.tab(tabs, R.id.rb_tab_info, InformationFragment.class).getView().findViewById(R.id.imv_title).performClick();
		Activity contacts = Host.settle(tabs, 500);
		assertEquals(ContactActivity.class, contacts.getClass());

		ListView lv = (ListView) contacts.findViewById(R.id.lv_sort);
		SortModel last = (SortModel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
		assertEquals("#", last.getSortLetters());
		assertEquals("  ", last.getName());
	}
}
