package com.fennotix.wonder_3manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.TabActivity;
import com.fennotix.wonder_3manager.apUpdate.AppPath;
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
import java.time.Duration;
import java.util.Date;

import stubserver.StubServer;

/** A1 splash and routing, A2 app update. */
@RunWith(RobolectricTestRunner.class)
public class LodgingActivityTest {

	@After
	public void noUpdate() {
		StubServer.start().setVersion("1.0", 0, "n", "n");
	}

	/** Host.launch(), waiting longer while the splash shows: on a busy machine its 2 s and the version check can outlast Host.launch's 3 s */
	public static Activity launch() {
		Activity shown = Host.launch();
		for (int i = 0; i < 4 && shown instanceof LodgingActivity; i++) {
			shown = Host.settle(shown, 2000);
		}
		return shown;
	}

	private static String cached(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString(key, "");
	}

	private static void cache(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	@Test
	public void splashSendsGuestsToIndexAndLoggedInUsersToTabsReloggingInOnANewDay() {
		assertEquals(IndexActivity.class, launch().getClass());
		Activity tabs = Host.loginAs("13800000002", "123456");
		assertEquals(TabActivity.class, tabs.getClass());

		cache("currenttime", "2000-01-01");
		new FriendListService(tabs).deleteAll();
		Activity shown = launch();
		assertEquals(TabActivity.class, shown.getClass());
		assertEquals("re-login with the cached name and password stamps today", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), cached("currenttime"));
		assertNotNull("the friend list came back", new FriendListService(shown).select("10003"));
	}

	@Test
	public void staleCachedPasswordShowsTheServerTipAndTheIndex() {
		Host.loginAs("13800000002", "123456");
		cache("currenttime", "2000-01-01");
		cache("password", "654321");
		assertEquals(IndexActivity.class, launch().getClass());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionDownloadsTheApkAndOpensTheInstaller() {
		StubServer.start().setVersion("2.0", 99, "y", "n");
		Activity splash = Host.launch();
		assertEquals(LodgingActivity.class, splash.getClass());
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最新版本:2.0", ((TextView) ad.findViewById(R.id.tv_current_version)).getText().toString());
		assertEquals(View.VISIBLE, ad.findViewById(R.id.ll_xiazai).getVisibility());
		ad.findViewById(R.id.set).performClick();
		AlertDialog wifi = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (wifi != ad) {	// not on Wi-Fi: the warning first
			wifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		Intent install = nextStarted(Intent.ACTION_VIEW, 10000);
		assertNotNull("the system installer was asked for", install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(new AppPath(splash).getDownload_root(), "wonder_teacher.apk");
		assertTrue(apk + " downloaded", apk.length() > 0);
	}

	@Test
	public void optionalUpdateWaitsFourHoursAfterLaterButAForcedOneCannotBeSkipped() {
		StubServer.start().setVersion("2.0", 99, "y", "n");
		Activity splash = Host.launch();
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ad.findViewById(R.id.cancel).performClick();
		assertEquals(IndexActivity.class, Host.settle(splash, 3000).getClass());
		ShadowAlertDialog.reset();
		assertEquals("asked again only after 4 h", IndexActivity.class, launch().getClass());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		StubServer.start().setVersion("2.1", 100, "y", "y");
		assertEquals(LodgingActivity.class, Host.launch().getClass());
		ad = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, ad.findViewById(R.id.ll_xiazai).getVisibility());
		assertEquals(View.VISIBLE, ad.findViewById(R.id.ll_qz_xiazai).getVisibility());
	}

	/** runs the main looper until an activity with this action is asked for */
	static Intent nextStarted(String action, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (action.equals(next.getAction())) {
					return next;
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

}
