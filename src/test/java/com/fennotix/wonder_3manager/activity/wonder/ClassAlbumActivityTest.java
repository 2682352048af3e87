/*
 * Class album tests, run with a +h2000dp screen height. album opens the album from the second cell
 * of the tabs' header grid and checks that the right screen came up. Three flows are covered:
 * browsing the themes, opening a theme's photos full-screen, and publishing a theme. Publishing
 * goes through PublishClassAlbum and PublishWonderActivity, takes a photo from the camera popup,
 * and then checks the saved theme and photo on the server through Screens.api. Two further tests
 * use ClassPhotoDao and PhotoDetail directly, without the tabs.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.AlbumImageBean;
import com.fennotix.wonder_3manager.bean.wonder.PhotoAlbumBean;
import com.fennotix.wonder_3manager.publishtools.Screens;
import com.fennotix.wonder_3manager.publishtools.activity.PublishClassAlbum;
import com.fennotix.wonder_3manager.publishtools.activity.PublishWonderActivity;
import com.fennotix.wonder_3manager.show_db.dao.ClassPhotoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class ClassAlbumActivityTest {

	/** from the tabs: the header grid's "班级相册" */
	static Activity album(Screens s) {
		// Cell 1 of the header grid is the 班级相册 entry; the assert fails early if some other screen
		// opened.
		Activity a = s.item(R.id.gridView_wandouquan, 0, 1000);
		assertEquals(ClassAlbumActivity.class, a.getClass());
		return a;
	}

	@Test
	public void teacherBrowsesTheClassAlbumThemes() {
		Screens s = Screens.loginAs("13800000002");
		Activity a = album(s);
		assertEquals("班级相册", a.getTitle().toString());
		View row = Screens.row(s.list(R.id.photo_list), "春游");
		// Screens.texts returns a list, so a single matching view reads as "[2]".
		assertEquals("[2]", Screens.texts(row, R.id.tv_num).toString());
		assertEquals("[星期一]", Screens.texts(row, R.id.tv_week).toString());
	}

	@Test
	public void openAThemeAndItsPhotosFullScreen() {
		Screens s = Screens.loginAs("13800000002");
		album(s);
		// The row position comes from the rendered theme texts rather than a fixed index, so the
		// test follows the list's actual order.
		Activity a = s.item(R.id.photo_list, Screens.texts(s.list(R.id.photo_list), R.id.tv_theme).indexOf("春游"), 1000);
		assertEquals(ClassAlbumDetailActivity.class, a.getClass());
		assertEquals("[出发, 草地]", Screens.texts(s.list(R.id.photo_particulars_list), R.id.miaoshu).toString());
		// Tapping the second photo (index 1) opens the pager on item 1, and the title reads
		// position+1 over the count, so "2/2".
		a = s.item(R.id.photo_particulars_list, 1, 800);
		assertEquals(ClassDatailPhotoActivity.class, a.getClass());
		assertEquals("2/2", a.getTitle().toString());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager_individualphoto)).getCurrentItem());
		assertEquals("[草地]", Screens.texts(a.getWindow().getDecorView(), R.id.handText_individualphoto).toString());
	}

	@Test
	public void publishAThemeWhichNeedsAPhoto() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		album(s);
		Activity a = s.click(R.id.imv_forward, 800);
		assertEquals(PublishClassAlbum.class, a.getClass());
		((EditText) a.findViewById(R.id.etv_saywhat)).setText("运动会");
		a = s.click(R.id.button_forward, 800);
		assertEquals(PublishWonderActivity.class, a.getClass());

		// With no photo chosen, the send button only toasts and the publish screen stays.
		a = s.click(R.id.button_forward, 800);
		assertEquals("请先选择想发送的照片", ShadowToast.getTextOfLatestToast());
		assertEquals(PublishWonderActivity.class, a.getClass());

		s.item(R.id.lv_select_image, 0, 0);
		// Tapping the list's first cell shows a popup; its camera item is clicked on the latest
		// popup the application shows.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		s.settle(800);
		// After one shot the list holds two rows, and the description is typed into the first.
		assertEquals(2, s.list(R.id.lv_select_image).getCount());
		((EditText) s.list(R.id.lv_select_image).getChildAt(0).findViewById(R.id.tv_miaoshu)).setText("接力跑");
		a = s.click(R.id.button_forward, 2000);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ClassAlbumActivity.class, a.getClass());
		// The new theme comes back at the top of the album list.
		assertEquals("运动会", Screens.texts(s.list(R.id.photo_list), R.id.tv_theme).get(0));

		// The server's theme list for class 111 is read directly; its first entry is taken as the
		// newly published theme.
		JSONObject theme = Screens.api(Screens.AA, "action", "get_theme_list", "class_id", "111").getJSONObject("info").getJSONArray("list").getJSONObject(0);
		assertEquals("运动会", theme.getString("remark"));
		JSONObject photo = Screens.api(Screens.AA, "action", "get_theme_photo_list", "theme_id", theme.getString("id")).getJSONObject("info")
				.getJSONArray("list").getJSONObject(0);
		assertEquals("接力跑", photo.getString("remark"));
	}

	@Test
	public void oneTeachersRefreshKeepsAnotherTeachersStoredAlbums() {
		// Host.app() is called only to bring up the application; its result is discarded before
		// the DAOs use it.
		Host.app();
		List<PhotoAlbumBean> albums = new ArrayList<>();
		albums.add(new PhotoAlbumBean("1", "2024-05-20 10:00:00", "", "/upload/seed/p1.png", "春游", "2", "周一"));
		// Two DAOs for users 10002 and 10003 store albums of the same type HUODONG and class 111.
		ClassPhotoDao first = new ClassPhotoDao(RuntimeEnvironment.getApplication(), "10002");
		ClassPhotoDao second = new ClassPhotoDao(RuntimeEnvironment.getApplication(), "10003");
		first.insertList(albums, ClassPhotoDao.HUODONG, "111");
		second.deletedao(ClassPhotoDao.HUODONG, "111");	// the second teacher's first page, as the album list stores it
		second.insertList(albums, ClassPhotoDao.HUODONG, "111");
		List<PhotoAlbumBean> stored = new ArrayList<>();
		first.getListdao(stored, ClassPhotoDao.HUODONG, "111");
		// Exactly one stored album for the first user shows the second user's delete did not reach
		// it, and the second user's insert did not add to it.
		assertEquals(1, stored.size());
	}

	@Test
	public void photoDetailListsTheAlbumItIsGiven() {
		Host.app();
		List<AlbumImageBean> images = new ArrayList<>();
		images.add(new AlbumImageBean("/upload/seed/p1.png", "出发"));
		images.add(new AlbumImageBean("/upload/seed/p2.png", "草地"));
		Activity a = Host.start(Screens.parceled(new Intent(RuntimeEnvironment.getApplication(), PhotoDetail.class).putExtra("photoinfo",
				new PhotoAlbumBean("2024-05-20", images))));
		// The two images of the parceled album give the detail list two rows.
		assertEquals(2, ((ListView) a.findViewById(R.id.photo_particulars_list)).getAdapter().getCount());
	}
}
