package com.fennotix.wonder_3manager.activity.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.net.TCPReceive;
import com.fennotix.wonder_3manager.widget.DataTimePick.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Host behaviour the mine screens need beyond Host: time for a slow start and a slow server,
 * coming back to a screen, the wheel pickers, the device's camera and crop apps answering a request
 * for a result, the running IM service listed as Android lists it, and direct calls to the stub
 * server for a test's own setup, checks and restores.
 */
public class MineHost {

	/**
	 * Runs the main looper (starting the screens the app opens) until done holds, or at most ms:
	 * on a loaded machine the stub server may answer slowly. Returns the screen that shows.
	 */
	public static Activity until(Activity screen, BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			screen = Host.settle(screen, 100);
		return screen;
	}

	public static Activity until(Activity screen, BooleanSupplier done) {
		return until(screen, done, 20000);
	}

	/** the user comes back to a screen after the one above it closed: it is paused and resumed as Android would */
	public static Activity back(Activity screen) {
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(screen), "controller");
		c.pause().stop().restart().start().resume();
		return Host.settle(screen, 300);
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** waits for the picker the screen asked for, turns its wheel to row and presses its ok button */
	public static void pick(Activity screen, int row) {
		until(screen, () -> popup() != null && popup().isShowing());
		View content = popup().getContentView();
		ViewGroup wheels = (ViewGroup) content.findViewById(R.id.ll_wheels);
		((WheelView) wheels.getChildAt(0)).setCurrentItem(row);
		content.findViewById(R.id.btn_wheel_ok).performClick();
	}

	/**
	 * the camera app: writes a photo through the content resolver to the EXTRA_OUTPUT URI the screen gave and
	 * answers RESULT_OK; returns that URI
	 */
	public static Uri camera(Activity screen) throws Exception {
		IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
		Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		try (OutputStream o = screen.getContentResolver().openOutputStream(out)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(screen).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
		return out;
	}

	/**
	 * the crop app: reads the picture the screen gave through the content resolver, returns it scaled to
	 * outputX x outputY in the "data" extra; returns the URI it read
	 */
	public static Uri crop(Activity screen) throws Exception {
		IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
		Bitmap src;
		try (InputStream in = screen.getContentResolver().openInputStream(req.intent.getData())) {
			src = BitmapFactory.decodeStream(in);
		}
		Bitmap out = Bitmap.createScaledBitmap(src, req.intent.getIntExtra("outputX", 0), req.intent.getIntExtra("outputY", 0), true);
		shadowOf(screen).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("data", out));
		return req.intent.getData();
	}

	/** the stub server's folder (upload/ holds the uploaded files under their URL path) */
	public static java.io.File stubDir() {
		return StubServer.start().uploadDir().getParentFile();
	}

	/** Android lists the started IM service among the running ones (Host starts it, but Robolectric lists none) */
	public static void imServiceRunning() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(RuntimeEnvironment.getApplication(), TCPReceive.class);
		info.started = true;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
	}

	/** reads a page as a browser would (through the proxy) */
	public static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** posts one action to the stub server (through the proxy, as the app does) and returns its reply */
	public static String post(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:9700" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
