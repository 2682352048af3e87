/*
 * Tests teacher 10002's settings screen: a password change with the right and the wrong old
 * password, the about and feedback web pages, the bookshelf help pages, clearing the cache and
 * logging out. The helpers open the settings from the Mine tab, open a row's screen and fill in
 * the password form. Results are checked on screen, in the local cache and against the stub
 * server's raw login reply. The successful change is undone in a finally block, so later logins
 * with 123456 still work.
 */
package com.fennotix.wonder_3manager.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.TabActivity;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.image.PictureUtil;
import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The settings screen (Mine tab, 设置) of teacher 10002. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {
	static final String UC = "/webapi/wd/usercenter/getinfo.ashx";

	static Activity settings() {
		Activity tab = Host.loginAs("13800000002", "123456");
		tab.findViewById(R.id.rb_tab_mine).performClick();
		Host.settle(tab, 300).findViewById(R.id.ll_Settings).performClick();
		return Host.settle(tab, 300);
	}

	/**
	 * Clicks a row and returns whatever screen shows 300 ms later.
	 */
	static Activity open(Activity from, int row) {
		from.findViewById(row).performClick();
		return Host.settle(from, 300);
	}

	/**
	 * Fills in the old, new and repeated new password and submits. The wait ends on any toast
	 * containing 密码, which both the success text and the refusal text contain; String.valueOf
	 * turns a missing toast into "null" so the check cannot throw.
	 */
	static Activity changePassword(Activity settings, String old, String now) {
		Activity pw = open(settings, R.id.rl_findPSW);
		((EditText) pw.findViewById(R.id.edit_yuanPSw)).setText(old);
		((EditText) pw.findViewById(R.id.edit_newPSw)).setText(now);
		((EditText) pw.findViewById(R.id.edit_toNewPSw)).setText(now);
		pw.findViewById(R.id.btn_finish).performClick();
		MineHost.until(pw, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("密码"));
		return pw;
	}

	/**
	 * The password the app keeps under UserInfo in its cache, which the next start logs in with.
	 */
	static String cachedPassword(Activity a) {
		return new CacheGet().getCacheStringG(a, "UserInfo", "password");
	}

	static String login(String pwd) throws Exception {
		return MineHost.post(UC, "action", "wd_mutile_login", "uname", "13800000002", "upwd", pwd);
	}

	@Test
	public void passwordChangeIsStoredAndTheNextStartLogsInWithIt() throws Exception {
		Activity settings = settings();
		try {
			Activity pw = changePassword(settings, "123456", "654321");
			assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
			assertTrue(pw.isFinishing());
			assertEquals("654321", cachedPassword(pw));
			// The server now refuses the old password.
			assertTrue(login("123456").contains("\"status\":\"F\""));

			// a day later the start logs in again with the cached name and password
			new CachePut().putCacheStringG(pw, "UserInfo", "currenttime", "");
			// The launch reaches the tab screen, so the cached 654321 was accepted; 123456 would
			// have been refused, as checked above.
			assertEquals(TabActivity.class, Host.launch().getClass());
			assertEquals("10002", UserInfoService.getUserid(pw));
		} finally {
			// Sets the password back to 123456 whether or not the checks passed.
			MineHost.post(UC, "action", "up_pwd", "user_id", "10002", "old_pwd", "654321", "new_pwd", "123456");
		}
	}

	@Test
	public void wrongOldPasswordIsRefusedAndNothingChanges() throws Exception {
		Activity settings = settings();
		Activity pw = changePassword(settings, "000000", "654321");
		assertEquals("原始密码错误请核对原始密码", ShadowToast.getTextOfLatestToast());
		assertFalse(pw.isFinishing());
		// The cache and the server both still hold 123456.
		assertEquals("123456", cachedPassword(pw));
		assertTrue(login("123456").contains("\"status\":\"T\""));
	}

	/**
	 * Searches v's tree depth-first and returns the first WebView found, or null if there is none.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null)
				return w;
		}
		return null;
	}

	@Test
	public void aboutUsAndFeedbackPagesOpenFromTheServer() throws Exception {
		Activity settings = settings();
		Activity about = open(settings, R.id.rl_aboutUs);
		assertEquals(HTML5WebActivity.class, about.getClass());
		assertEquals("关于我们", about.getTitle().toString());
		// The screen's WebView is found in the decor view, and its last loaded URL is fetched
		// directly to check the page's content.
		String url = shadowOf(webView(about.getWindow().getDecorView())).getLastLoadedUrl();
		assertTrue(url, MineHost.fetch(url).contains("<h3>关于我们</h3>"));
		// Recreates the activity through its Robolectric controller, as on a configuration change,
		// and takes the new instance.
		Activity turned = ReflectionHelpers.<ActivityController<?>>getField(shadowOf(about), "controller").recreate().get();
		assertEquals("the page keeps its title when the screen is made again", "关于我们", turned.getTitle().toString());

		Activity feedback = open(settings, R.id.rl_feedBack);
		assertEquals("意见反馈", feedback.getTitle().toString());
		url = shadowOf(webView(feedback.getWindow().getDecorView())).getLastLoadedUrl();
		// The feedback URL carries the user id, and the page returns that id in its form field.
		assertTrue(url, url.endsWith("pid=10002") && MineHost.fetch(url).contains("name='pid' value='10002'"));
	}

	@Test
	public void bookshelfHelpShowsThePagesForEachCase() {
		Activity help = open(settings(), R.id.rl_shujia);
		Activity none = open(help, R.id.imv_meishu);
		// The first case shows five pages, with five dots to match.
		assertEquals(5, ((ViewPager) none.findViewById(R.id.vp_help)).getAdapter().getCount());
		assertEquals(5, ((ViewGroup) none.findViewById(R.id.ll_help_dot)).getChildCount());
		assertEquals("\"发现\"——\"书架\",进入书架", ((TextView) none.findViewById(R.id.tv_help)).getText().toString());
		none.findViewById(R.id.btn_market_backward).performClick();
		assertTrue(none.isFinishing());

		// The second case shows three pages and its own first text.
		Activity some = open(help, R.id.imv_youshu);
		assertEquals(3, ((ViewPager) some.findViewById(R.id.vp_help)).getAdapter().getCount());
		assertEquals("\"发现\"——\"扫一扫\",扫描书签上的资源", ((TextView) some.findViewById(R.id.tv_help)).getText().toString());
	}

	@Test
	public void clearingTheCacheDeletesTheCompressedImages() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity settings = settings();
		// A file under manager_yasuo in the root folder is what the clear must delete.
		File yasuo = new File(Config.getRootSDPath(settings) + "/manager_yasuo/a.jpg");
		yasuo.getParentFile().mkdirs();
		assertTrue(yasuo.createNewFile());

		settings.findViewById(R.id.rl_cearTheCache).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();	// "确定"
		// A short settle lets the clear finish before the toast and the file are checked.
		Host.settle(settings, 100);
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(yasuo.exists());
	}

	@Test
	public void logoutStopsTheImServiceClearsTheStoredUserAndTheNextStartAsksToLogIn() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity settings = settings();
		File photo = new File(PictureUtil.getAlbumDir(), "head.png");
		photo.getParentFile().mkdirs();
		assertTrue(photo.createNewFile());
		// Lists the IM service as running, so the logout has a running service to stop.
		MineHost.imServiceRunning();

		settings.findViewById(R.id.btn_exit).performClick();
		Activity shown = Host.settle(settings, 500);
		assertEquals(IndexActivity.class, shown.getClass());
		assertTrue(settings.isFinishing());
		assertFalse(photo.exists());
		assertEquals("", UserInfoService.getUserid(shown));
		assertEquals("", new CacheGet().getCacheStringG(shown, "login_type", "type"));
		boolean imStopped = false;
		// Drains every stopped-service intent, noting whether any of them carried the IM service
		// action.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null;)
			imStopped |= "com.fennotix.wonder_3manager.TCPReceiveService".equals(i.getAction());
		assertTrue("the IM service is stopped", imStopped);
		// A fresh launch goes to the index screen again, since no user is stored.
		assertEquals(IndexActivity.class, Host.launch().getClass());
	}
}
