package com.fennotix.wonder_3manager.activity.arbook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.ArPath;
import com.tools.httputils.download.download.DownloadManager;
import com.tools.httputils.download.download.DownloadService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * Host additions for the AR book tests: waiting on the real clock for what the user waits for, the
 * scanner's answer handed back to the screen that asked for it, the device's free space, and the
 * steps the bookrack jobs share.
 */
public class Flow {

	/** Host.loginAs with password 123456 */
	public static Activity login(String phone) {
		return Host.loginAs(phone, "123456");
	}

	/** runs the looper, starting each screen the app asks for, until done holds for the shown one or ms pass */
	public static Activity until(Activity current, Predicate<Activity> done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.test(current) && System.currentTimeMillis() < end)
			current = Host.settle(current, 100);
		return current;
	}

	/** runs the looper and the services asked for until c holds or ms pass; fails if it never holds */
	public static void until(BooleanSupplier c, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Host.startServices();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("waited " + ms + " ms in vain", c.getAsBoolean());
	}

	/** waits until the app's OkHttp calls have all been answered, then runs the answers */
	public static void httpAnswered() {
		okhttp3.Dispatcher d = com.tools.httputils.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
		until(() -> d.runningCallsCount() + d.queuedCallsCount() == 0, 20000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the Find tab of the logged-in user */
	public static Activity find(String phone) {
		Activity tab = login(phone);
		tab.findViewById(R.id.rb_tab_find).performClick();
		return Host.settle(tab, 300);
	}

	/** back on the Find tab, the scanner (CaptureActivity, started from it for a result) reads text: returns the screen that follows */
	public static Activity scan(Activity tab, String text) {
		Host.finishAbove(tab);
		tab.findViewById(R.id.rl_scan).performClick();
		Intent asked = shadowOf(app()).getNextStartedActivity();
		return answered(tab, () -> shadowOf(tab).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("scan_result", text)));
	}

	/** does what the user does on tab and returns the bookrack once it has answered the code (a dialog or a toast) */
	public static Activity answered(Activity tab, Runnable does) {
		AlertDialog before = dialog();
		String toast = ShadowToast.getTextOfLatestToast();
		does.run();
		return until(tab, a -> a instanceof BookrackActivity && (dialog() != before && dialog().isShowing()
				|| ShadowToast.getTextOfLatestToast() != toast && ShadowToast.getTextOfLatestToast().matches("抱歉，未找到资源|请扫描图书后面的二维码哦|请检查网络")), 20000);
	}

	/** the device has this much free space where the app keeps its books */
	public static void freeSpace(long mb) {
		ShadowStatFs.registerStats(new ArPath(RuntimeEnvironment.getApplication()).getParent_path(), 1 << 20, (int) (mb * 256), (int) (mb * 256));
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String dialogText() {
		AlertDialog d = dialog();
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	public static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the n-th book cell of the rack (three to a shelf) */
	public static View cell(Activity rack, int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView lv = (ListView) rack.findViewById(R.id.lv_bookrack);
		return ((ViewGroup) lv.getChildAt(n / 3).findViewById(R.id.lv_gv)).getChildAt(n % 3);
	}

	/** the logged-in user's book tasks */
	public static DownloadManager downloads(String uid) {
		return DownloadService.getDownloadManager(RuntimeEnvironment.getApplication(), Integer.parseInt(uid));
	}

	/** 10002 has bought book 1 (b001), scans it and downloads it: returns the bookrack with the finished book */
	public static Activity downloaded() {
		StubServer.start().markBought("10002", "1");
		freeSpace(1024);
		Activity rack = scan(find("13800000002"), "ar_book-b001");
		confirm();
		until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"), 20000);
		return rack;
	}

	/** taps the first book of the rack and waits until the install dialog has come and gone: returns it */
	public static ProgressDialog install(Activity rack) {
		cell(rack, 0).findViewById(R.id.rl_book_mengban).performClick();
		until(() -> installing() != null && !installing().isShowing(), 20000);
		return installing();
	}

	private static ProgressDialog installing() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && "正在安装...".equals(String.valueOf(shadowOf((ProgressDialog) d).getTitle())))
				return (ProgressDialog) d;
		return null;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
