/*
 * Drives the splash screen through Host to check three things: where it routes guests and
 * logged-in users, how it logs in again once the cached day stamp is old, and how it offers,
 * downloads and lets users skip an app update served by StubServer. The cached and cache helpers
 * read and write the "UserInfo" preferences that hold the day stamp and password. Each update test
 * sets a newer version on the stub server first. noUpdate sets it back to 1.0 after every test.
 */
package com.fennotix.wonder_3manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.TabActivity;
import com.fennotix.wonder_3manager.db.FriendListService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

/** Splash and routing, and the app update. */
@RunWith(RobolectricTestRunner.class)
public class LodgingActivityTest {

	/**
	 * Runs after every test, so a newer version set by one test shows no update dialog in the
	 * next.
	 */
	@After
	public void noUpdate() {
		StubServer.start().setVersion("1.0", 0, "n", "n");
	}

	/**
	 * Reads the preferences file where the tests find the cached "currenttime" day stamp and
	 * "password". A missing key gives "", so an assertion on it fails rather than throws.
	 */
	private static String cached(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * commit() writes before it returns, so the value is in place when the next launch reads it.
	 */
	private static void cache(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	@Test
	public void splashSendsGuestsToIndexAndLoggedInUsersToTabsReloggingInOnANewDay() {
		// With nobody logged in, the splash ends on the index screen.
		assertEquals(IndexActivity.class, Host.launch().getClass());
		Activity tabs = Host.loginAs("13800000002", "123456");
		assertEquals(TabActivity.class, tabs.getClass());

		// A day stamp in the past makes the splash treat the login as coming from another day.
		// Deleting the friends first shows whether that second login fetched them again.
		cache("currenttime", "2000-01-01");
		new FriendListService(tabs).deleteAll();
		Activity shown = Host.launch();
		assertEquals(TabActivity.class, shown.getClass());
		// The stamp must now be today's date in yyyy-MM-dd form, replacing 2000-01-01.
		assertEquals("re-login with the cached name and password stamps today", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), cached("currenttime"));
		assertNotNull("the friend list came back", new FriendListService(shown).select("10003"));
	}

	@Test
	public void staleCachedPasswordShowsTheServerTipAndTheIndex() {
		Host.loginAs("13800000002", "123456");
		cache("currenttime", "2000-01-01");
		cache("password", "654321");
		assertEquals(IndexActivity.class, Host.launch().getClass());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionDownloadsTheApkAndOpensTheInstaller() {
		// Version code 99 with the last flag "n" serves an update that can be skipped. The splash
		// stays shown under the dialog instead of routing on.
		StubServer.start().setVersion("2.0", 99, "y", "n");
		Activity splash = Host.launch();
		assertEquals(LodgingActivity.class, splash.getClass());
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最新版本:2.0", ((TextView) ad.findViewById(R.id.tv_current_version)).getText().toString());
		assertEquals(View.VISIBLE, ad.findViewById(R.id.ll_xiazai).getVisibility());
		ad.findViewById(R.id.set).performClick();
		// If the latest dialog is still the update dialog, no network warning was shown and the
		// download started directly.
		AlertDialog wifi = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (wifi != ad) {	// not on Wi-Fi: the warning first
			wifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		Host.until(splash, () -> Host.asked(Intent.ACTION_VIEW) != null);	// the system installer
		assertEquals("application/vnd.android.package-archive", Host.asked(Intent.ACTION_VIEW).getType());
		assertEquals("the installer reads it through the app's FileProvider", "content://com.fennotix.wonder_3manager.fileprovider/apk/wonder_teacher.apk",
				Host.asked(Intent.ACTION_VIEW).getData().toString());
		// The apk is saved under the app's download root. A non-empty file shows the bytes arrived
		// before the installer was asked to open them.
		File apk = new File(new com.fennotix.wonder_3manager.apUpdate.AppPath(splash).getDownload_root(), "wonder_teacher.apk");
		assertTrue(apk + " downloaded", apk.length() > 0);
	}

	@Test
	public void optionalUpdateWaitsFourHoursAfterLaterButAForcedOneCannotBeSkipped() {
		StubServer.start().setVersion("2.0", 99, "y", "n");
		Activity splash = Host.launch();
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Pressing cancel on an optional update lets the splash go on to the index within 3 s.
		ad.findViewById(R.id.cancel).performClick();
		assertEquals(IndexActivity.class, Host.settle(splash, 3000).getClass());
		// Clearing the shadow's record lets the null check below prove that the second launch
		// showed no dialog at all.
		ShadowAlertDialog.reset();
		assertEquals("asked again only after 4 h", IndexActivity.class, Host.launch().getClass());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// A higher version whose last flag is "y" is shown even inside the 4 h wait. Only the
		// ll_qz_xiazai row shows, and ll_xiazai is gone.
		StubServer.start().setVersion("2.1", 100, "y", "y");
		assertEquals(LodgingActivity.class, Host.launch().getClass());
		ad = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, ad.findViewById(R.id.ll_xiazai).getVisibility());
		assertEquals(View.VISIBLE, ad.findViewById(R.id.ll_qz_xiazai).getVisibility());
	}

	@Test
	public void givingUpAnOptionalDownloadTakesALoggedInUserToTheTabs() {
		Host.loginAs("13800000002", "123456");
		StubServer.start().setVersion("2.0", 99, "y", "n");
		Activity splash = Host.launch();
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The "UserDownload" flag is set by hand, so back is handled as if a download were
		// running. The dialog that back then brings up is confirmed with its positive button.
		splash.getSharedPreferences("UserDownload", Context.MODE_PRIVATE).edit().putBoolean("ISDownloading", true).commit();
		ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With a login cached, giving up continues to the tabs rather than the index.
		assertEquals(TabActivity.class, Host.settle(splash, 3000).getClass());
	}
}
