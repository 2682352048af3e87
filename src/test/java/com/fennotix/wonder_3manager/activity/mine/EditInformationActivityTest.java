/*
 * Checks teacher 10002's profile screen. An avatar taken with the camera and then cropped is
 * uploaded and shown, a nickname and a sex are changed both on the server and on screen, and the
 * kindergarten info shows the current class. MineHost plays the camera and crop apps, and server
 * state is read back through the raw login reply. Finally blocks put the name and sex back, so
 * each test starts from 李老师 and 女.
 */
package com.fennotix.wonder_3manager.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.mine.bianjiziliao.NiChengActivity;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The profile screen of teacher 10002 (Mine tab, 个人资料). Name and sex are put back afterwards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditInformationActivityTest {
	/**
	 * Path of the user-centre actions that are posted directly to the stub server for checks and
	 * restores.
	 */
	static final String UC = "/webapi/wd/usercenter/getinfo.ashx";

	static Activity profile() {
		return profile(Host.loginAs("13800000002", "123456"));
	}

	/** 个人资料, opened from the Mine tab of tabs */
	static Activity profile(Activity tab) {
		tab.findViewById(R.id.rb_tab_mine).performClick();
		Host.settle(tab, 300).findViewById(R.id.ll_ziLiao).performClick();
		return Host.settle(tab, 300);
	}

	/**
	 * The raw JSON login reply for 10002, which the tests search for the field they changed.
	 */
	static String login() throws Exception {
		return MineHost.post(UC, "action", "wd_mutile_login", "uname", "13800000002", "upwd", "123456");
	}

	@Test
	public void avatarFromTheCameraIsCroppedUploadedAndShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity tab = Host.loginAs("13800000002", "123456");
		Activity edit = profile(tab);
		edit.findViewById(R.id.rl_userimg).performClick();
		MineHost.popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// These answer the screen's requests in turn: the camera first, then the crop that follows
		// it.
		assertEquals("the camera writes through the app's FileProvider", "content", MineHost.camera(edit).getScheme());
		assertEquals("and the crop reads through it", "content", MineHost.crop(edit).getScheme());
		// Waits, up to MineHost.until's 20 seconds, for the avatar view to show the camera photo's
		// colour.
		MineHost.until(edit, () -> showsBlue(edit, R.id.img_userimg));

		assertEquals("头像上传成功！！！", ShadowToast.getTextOfLatestToast());
		String avatar = new UserInfoService(edit).gettUserInfo().getPAVATAR();
		assertTrue(avatar, login().contains("\"pavatar\":\"" + avatar + "\"") && avatar.contains("/upload/"));
		// Maps the avatar URL to its file in the stub folder: the non-greedy pattern cuts
		// everything before the first /upload/, so x/upload/a.jpg becomes upload/a.jpg.
		assertTrue(new File(MineHost.stubDir(), avatar.replaceAll(".*?/upload/", "upload/")).isFile());
		assertTrue("the photo's colour shows as the avatar", showsBlue(edit, R.id.img_userimg));
		edit.finish();
		// Resuming the tab lets its card pick up the new avatar, and until gives the image time to
		// load.
		MineHost.until(MineHost.back(tab), () -> showsBlue(tab, R.id.user_img));
		assertTrue("and on the Mine tab's card", showsBlue(tab, R.id.user_img));
	}

	/**
	 * Returns false while the view holds no bitmap, so until keeps waiting through any
	 * placeholder.
	 */
	static boolean showsBlue(Activity screen, int image) {
		Drawable d = ((ImageView) screen.findViewById(image)).getDrawable();
		if (!(d instanceof BitmapDrawable))
			return false;
		Bitmap shown = ((BitmapDrawable) d).getBitmap();
		int px = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// The camera fills its photo with 0xFF3366CC, which is red 0x33 and blue 0xCC; a centre
		// pixel within 7 of both values passes, allowing for JPEG and scaling.
		return Math.abs(Color.blue(px) - 0xCC) < 8 && Math.abs(Color.red(px) - 0x33) < 8;
	}

	@Test
	public void nicknameIsSentAndShownOnTheProfile() throws Exception {
		Activity edit = profile();
		try {
			edit.findViewById(R.id.rl_username).performClick();
			Activity nc = Host.settle(edit, 300);
			assertEquals(NiChengActivity.class, nc.getClass());
			((EditText) nc.findViewById(R.id.et_nicheng)).setText("李美丽");
			nc.findViewById(R.id.button_forward).performClick();
			MineHost.until(nc, nc::isFinishing);
			assertTrue(nc.isFinishing());
			MineHost.back(edit);
			assertEquals("李美丽", ((TextView) edit.findViewById(R.id.tv_username_moren)).getText().toString());
			assertTrue(login().contains("\"pname\":\"李美丽\""));
		} finally {
			// Restores the name on the server even if a check failed, so the next test logs in as
			// 李老师.
			MineHost.post(UC, "action", "wd_parent_name", "pid", "10002", "name", "李老师");
		}
	}

	@Test
	public void sexChosenInThePopupIsSentAndShown() throws Exception {
		Activity edit = profile();
		try {
			// Relies on the sex being 女 at the start, which the finally below restores.
			assertEquals("女", ((TextView) edit.findViewById(R.id.tv_userSex_moren)).getText().toString());
			edit.findViewById(R.id.rl_userSex).performClick();
			MineHost.popup().getContentView().findViewById(R.id.layout_man).performClick();
			// The popup must close before the shown and stored sex are read.
			MineHost.until(edit, () -> !MineHost.popup().isShowing());
			assertEquals("男", ((TextView) edit.findViewById(R.id.tv_userSex_moren)).getText().toString());
			assertEquals("男", new UserInfoService(edit).getUserSex());
			assertTrue(login().contains("\"psex\":\"男\""));
		} finally {
			MineHost.post(UC, "action", "wd_parent_sex", "pid", "10002", "sex", "女");
		}
	}

	@Test
	public void kindergartenInfoShowsSchoolGradeAndClassOfTheCurrentClass() {
		Activity edit = profile();
		edit.findViewById(R.id.rl_EditBaobaoXinXi).performClick();
		Activity info = Host.settle(edit, 300);
		assertEquals(classMessageActivity.class, info.getClass());
		assertEquals("阳光幼儿园", ((TextView) info.findViewById(R.id.tv_baobaoname_moren)).getText().toString());
		assertEquals("小班", ((TextView) info.findViewById(R.id.tv_baobaoSex_moren)).getText().toString());
		assertEquals("小一班", ((TextView) info.findViewById(R.id.tv_baobao_birthday)).getText().toString());
	}
}
