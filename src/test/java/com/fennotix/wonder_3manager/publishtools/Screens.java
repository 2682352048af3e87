package com.fennotix.wonder_3manager.publishtools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * Host additions, what Android does beyond Host: a back stack (the screen below pauses and stops while
 * another shows, gets the result of a screen it started for one, and resumes when that one closes), the window focus,
 * intents parceled on their way to a service, the camera app (writes a picture through the content resolver to the EXTRA_OUTPUT URI), the user's yes to
 * permission requests, mounted storage and a media store holding pictures. Also what the user taps and reads, and the stub server as another client.
 */
public class Screens {
	private final List<Activity> stack = new ArrayList<>();
	/** screen -> request code its caller gave */
	private final Map<Activity, Integer> forResult = new HashMap<>();

	public Screens(Activity first) {
		stack.add(first);
		shadowOf(app()).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.READ_MEDIA_IMAGES");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Host.loginAs with the password 123456, settled a second on the tabs */
	public static Screens loginAs(String phone) {
		return new Screens(Host.settle(Host.loginAs(phone, "123456"), 500));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public Activity top() {
		return stack.get(stack.size() - 1);
	}

	/** like Host.settle, with the back stack and the camera */
	public Activity settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Host.startServices();
			Intent next = shadowOf(app()).getNextStartedActivity();
			boolean moved = next != null && open(next);
			while (stack.size() > 1 && top().isFinishing()) {
				close();
				moved = true;
			}
			if (moved) {
				end = System.currentTimeMillis() + ms;
			}
			sleep(50);
		}
		return top();
	}

	/** settles until the condition holds, for up to 30 s; returns it */
	public boolean settleUntil(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			settle(300);
		}
		return done.getAsBoolean();
	}

	/** clicks the view with this id on the top screen and settles */
	public Activity click(int id, long ms) {
		top().findViewById(id).performClick();
		return settle(ms);
	}

	private boolean open(Intent next) {
		Activity below = top();
		ShadowActivity.IntentForResult r = shadowOf(below).getNextStartedActivityForResult();
		int code = r != null && r.intent.filterEquals(next) ? r.requestCode : -1;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
			Uri out = next.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			boolean ok = out != null && picture(out, 7);
			shadowOf(below).callOnActivityResult(code, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
			return true;
		}
		if (next.getComponent() == null) {
			return false;
		}
		call(below, "performPause");
		call(below, "performStop", ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "host"));
		Activity a = Host.start(next);
		focus(a);
		stack.add(a);
		if (code >= 0) {
			forResult.put(a, code);
		}
		return true;
	}

	private void close() {
		Activity gone = stack.remove(stack.size() - 1);
		call(gone, "performPause");
		call(gone, "performStop", ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "host"));
		call(gone, "performDestroy");
		Activity below = top();
		Integer code = forResult.remove(gone);
		if (code != null) {
			shadowOf(below).callOnActivityResult(code, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
		}
		call(below, "performRestart", ClassParameter.from(boolean.class, true));
		call(below, "performResume", ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "host"));
		focus(below);
	}

	/** the window's focus goes to its first focusable view, as when Android gives a shown window the focus */
	private static void focus(Activity a) {
		View decor = a.getWindow().getDecorView();
		if (decor.findFocus() == null) {
			decor.requestFocus();
		}
		shadowOf(a).setCurrentFocus(decor.findFocus());
	}

	private static void call(Activity a, String method, ClassParameter<?>... args) {
		ReflectionHelpers.callInstanceMethod(Activity.class, a, method, args);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---------------------------------------------------------------- what the user does and sees

	/** the list with this id on the top screen (the list inside a pull-to-refresh one) */
	public AdapterView<?> list(int id) {
		View f = top().findViewById(id);
		return (AdapterView<?>) (f instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) f).getRefreshableView() : f);
	}

	/** taps item pos of the list with this id on the top screen, and settles */
	public Activity item(int id, int pos, long ms) {
		AdapterView<?> v = list(id);
		v.performItemClick(v.getChildAt(pos - v.getFirstVisiblePosition()), pos, v.getItemIdAtPosition(pos));
		return settle(ms);
	}

	/** the first view under root showing a TextView with this text, or null */
	public static View row(ViewGroup root, String text) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View c = root.getChildAt(i);
			if (c instanceof TextView && text.equals(((TextView) c).getText().toString())
					|| c instanceof ViewGroup && row((ViewGroup) c, text) != null) {
				return c;
			}
		}
		return null;
	}

	/** texts of the TextViews with this id under root, in order */
	public static List<String> texts(View root, int id) {
		List<String> l = new ArrayList<>();
		if (root.getId() == id && root instanceof TextView) {
			l.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				l.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return l;
	}

	/** an action of the stub server, called as another client would; returns its reply */
	public static JSONObject api(String url, String... kv) throws Exception {
		StubServer.start();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** the post of school 1's circle, as the server lists it to 10002, whose key has this value; or null */
	public static JSONObject circlePost(String key, String value) throws Exception {
		for (Object p : api(DM, "action", "get_info_list", "user_id", "10002", "type", "wonder_group", "school_id", "1", "page_size", "100")
				.getJSONObject("info").getJSONArray("list")) {
			if (value.equals(((JSONObject) p).getString(key))) {
				return (JSONObject) p;
			}
		}
		return null;
	}

	public static final String DM = "http://api.example:9700/webapi/wd/dynamicmsg/getinfo.ashx";
	public static final String AA = "http://api.example:9700/webapi/wd/activealbum/getinfo.ashx";

	/**
	 * startService hands the service a parceled copy of the intent, as Android does when it passes the intent on:
	 * extras changed by the caller afterwards do not reach the service. Use with @Config(shadows = Screens.Parceling.class).
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class Parceling extends ShadowContextImpl {
		@Implementation
		@Override
		protected ComponentName startService(Intent service) {
			return super.startService(parceled(service));
		}
	}

	/** a copy of the intent made through a Parcel, as Android passes an intent on */
	public static Intent parceled(Intent intent) {
		Parcel p = Parcel.obtain();
		try {
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	// ---------------------------------------------------------------- pictures

	/** writes a small JPEG */
	public static boolean picture(File f, int seed) {
		try {
			f.getParentFile().mkdirs();
			return ImageIO.write(image(seed), "jpg", f);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** writes a small JPEG through the content resolver, as the camera app does to the URI it is given */
	public static boolean picture(Uri out, int seed) {
		try (OutputStream o = app().getContentResolver().openOutputStream(out)) {
			return ImageIO.write(image(seed), "jpg", o);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static BufferedImage image(int seed) {
		BufferedImage img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(seed * 0x2F4F1B & 0xFFFFFF));
		g.fillRect(0, 0, 48, 32);
		g.dispose();
		return img;
	}

	/** makes the media store hold just n new pictures, in the album (bucket) named */
	public static void gallery(String bucket, int n) throws Exception {
		File dir = Files.createTempDirectory("gallery").toFile();
		Media.rows.clear();
		for (int i = 0; i < n; i++) {
			File f = new File(dir, "IMG_" + i + ".jpg");
			picture(f, i + 1);
			Media.rows.add(0, new Object[] { String.valueOf(i + 1), f.getPath(), bucket });
		}
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
	}

	/** the media store: images (_id, _data, bucket_display_name), newest first, each its own thumbnail */
	public static class Media extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			for (Object[] r : rows) {
				c.addRow(r);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
