package com.fennotix.wonder_3manager.activity.wonder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.Screens;
import com.fennotix.wonder_3manager.widget.DataTimePick.WheelView;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * Host additions for the school services' tests: the header grid of the school circle, taps and typing,
 * the wheel pickers, a pull on a list, the camera's answer, and a look at what the stub server keeps.
 */
public class SchoolUi {

	/** logs in and taps cell position of the school circle's header grid; returns the screen it opens */
	public static Activity open(String phone, int position, Class<? extends Activity> screen) {
		return grid(Host.loginAs(phone, "123456"), position, screen);
	}

	/** taps cell position of the header grid on the tabs; returns the screen it opens */
	public static Activity grid(Activity tab, int position, Class<? extends Activity> screen) {
		GridView gv = (GridView) tab.findViewById(R.id.gridView_wandouquan);
		gv.performItemClick(gv.getChildAt(position), position, position);
		return Host.until(tab, screen);
	}

	/** taps a view the user can see */
	public static void tap(View v) {
		if (!v.isShown())
			throw new AssertionError("not shown: " + v);
		v.performClick();
	}

	/** types into a text field, which takes the focus as the user's tap gives it */
	public static void type(Activity a, int id, String text) {
		EditText et = (EditText) a.findViewById(id);
		tap(et);
		et.requestFocus();
		et.setText(text);
		shadowOf(a).setCurrentFocus(et);	// Robolectric's activity keeps its own focus
	}

	/** turns the wheels of the picker that shows to the given rows and taps 确定 */
	public static void pick(int... rows) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (pop == null || !pop.isShowing())
			throw new AssertionError("no picker shows");
		LinearLayout wheels = (LinearLayout) pop.getContentView().findViewById(R.id.ll_wheels);
		for (int i = 0; i < rows.length; i++)
			((WheelView) wheels.getChildAt(i)).setCurrentItem(rows[i]);
		pop.getContentView().findViewById(R.id.btn_wheel_ok).performClick();
	}

	/** turns the date picker that shows to the given day (it offers this year and the ten before) */
	public static void pickDate(Calendar day) {
		pick(10 - Calendar.getInstance().get(Calendar.YEAR) + day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) - 1);
	}

	/** the text of the last toast */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** drags the list up from its end, as a finger would, to load the next page */
	public static void pullUp(PullToRefreshListView lv) {
		ListView list = lv.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(lv, lv.getHeight() - 5, -60);
	}

	/** drags the list down from its top, as a finger would, to reload it */
	public static void pullDown(PullToRefreshListView lv) {
		lv.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(lv, 5, 60);
	}

	private static void drag(View v, float y, float step) {
		float x = v.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(v, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++)
			touch(v, t, MotionEvent.ACTION_MOVE, x, y + i * step);
		touch(v, t, MotionEvent.ACTION_UP, x, y + 10 * step);
	}

	private static void touch(View v, long down, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * answers the camera the screen asked for: a small picture is written through the content
	 * resolver to the EXTRA_OUTPUT URI the screen gave, and RESULT_OK comes back to it; returns that URI
	 */
	public static Uri shoot(Activity screen) throws Exception {
		ShadowActivity sa = shadowOf(screen);
		ShadowActivity.IntentForResult asked = sa.getNextStartedActivityForResult();
		if (asked == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction()))
			throw new AssertionError("the camera was not asked for; toast: " + toast());
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Screens.picture(out, 1);
		sa.receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		return out;
	}

	/**
	 * taps the add cell of a publish screen's photo grid, then 拍照, and answers the camera with a small picture;
	 * returns the URI the screen gave the camera
	 */
	public static Uri addPhoto(Activity screen, AdapterView<?> gv) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);	// the phone's storage, and the user lets the camera in
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		int add = gv.getAdapter().getCount() - 1;
		gv.performItemClick(gv.getChildAt(add), add, add);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(pop.getContentView().findViewById(R.id.item_popupwindows_camera));
		Uri out = shoot(screen);
		shadowOf(Looper.getMainLooper()).idle();
		return out;
	}

	/** calls an action of the stub server, as a test's own look at what it keeps; returns its info */
	public static JSONObject stub(String path, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2)
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		StubServer.start();
		try (Scanner in = new Scanner(new URL("http://" + StubServer.HOST + ":" + StubServer.HTTP_PORT + path + q).openStream(), "UTF-8")) {
			JSONObject r = JSON.parseObject(in.useDelimiter("\\A").next());
			if (!"T".equals(r.getString("status")))
				throw new AssertionError(path + q + ": " + r);
			return r.getJSONObject("info");
		}
	}
}
