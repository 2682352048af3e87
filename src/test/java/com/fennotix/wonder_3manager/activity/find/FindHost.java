package com.fennotix.wonder_3manager.activity.find;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.LoginActivity;
import com.fennotix.wonder_3manager.activity.TabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Host behaviour the discover screens need beyond Host: logging in with waits for each screen,
 * running the app until a condition holds, handing an activity's result back to the screen that
 * asked for it, bringing a screen back when the one on top finishes, listing started services as
 * running (ActivityManager), embedding child activities (LocalActivityManager, whose ActivityThread
 * path Robolectric cannot run), a geocoder that knows 深圳, and reading lists and web views as the
 * user sees them.
 */
public class FindHost {

	/** Host.loginAs, waiting for each screen before touching it (a loaded machine can be slower than Host's fixed waits); returns the tabs */
	public static Activity loginAs(String phone) {
		Activity a = screen(Host.launch(), IndexActivity.class);
		a.findViewById(R.id.btn_index_login).performClick();
		a = screen(Host.settle(a, 300), LoginActivity.class);
		((EditText) a.findViewById(R.id.et_userphone)).setText(phone);
		((EditText) a.findViewById(R.id.et_password)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		return screen(Host.settle(a, 1000), TabActivity.class);
	}

	/** from the start as a guest (随便看看); returns the tabs */
	public static Activity guest() {
		Activity a = screen(Host.launch(), IndexActivity.class);
		a.findViewById(R.id.btn_index_kankan).performClick();
		return screen(Host.settle(a, 300), TabActivity.class);
	}

	/** runs the app until it shows a screen of class cls (at most 15 s) */
	public static Activity screen(Activity a, Class<? extends Activity> cls) {
		for (long end = System.currentTimeMillis() + 15000; !cls.isInstance(a) && System.currentTimeMillis() < end;)
			a = Host.settle(a, 200);
		return a;
	}

	/** The rows of a list as the user sees them scrolling through it, each made by the list's adapter. */
	public static List<View> rows(ListView lv) {
		List<View> l = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
			l.add(lv.getAdapter().getView(i, null, lv));
		return l;
	}

	/** the text each row shows in its view `textId` */
	public static List<String> texts(ListView lv, int textId) {
		List<String> l = new ArrayList<>();
		for (View r : rows(lv))
			l.add(((TextView) r.findViewById(textId)).getText().toString());
		return l;
	}

	/** the row whose view `textId` shows `text` */
	public static View row(ListView lv, int textId, String text) {
		for (View r : rows(lv))
			if (((TextView) r.findViewById(textId)).getText().toString().equals(text))
				return r;
		throw new AssertionError(text + " not in " + texts(lv, textId));
	}

	/** Host.startServices, with the system's list of running services (ActivityManager) naming each service started. */
	public static void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>(am.getRunningServices(Integer.MAX_VALUE));
		for (Intent i : shadowOf(app).getAllStartedServices()) {
			if (i.getComponent() != null) {
				ActivityManager.RunningServiceInfo r = new ActivityManager.RunningServiceInfo();
				r.service = i.getComponent();
				running.add(r);
			}
		}
		shadowOf(am).setServices(running);
		Host.startServices();
	}

	/** runs the app (as Host.settle) until `done` holds, for at most ms */
	public static void await(Activity current, long ms, BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end;)
			Host.settle(current, 100);
	}

	/** the address the screen's web view loaded */
	public static String webUrl(Activity a) {
		WebView wv = find(a.getWindow().getDecorView(), WebView.class);
		return wv == null ? null : shadowOf(wv).getLastLoadedUrl();
	}

	/** the page at url, as the web view would get it (through the stub server) */
	public static String page(String url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				out.write(b, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** As Android does when the screen on top of `below` finishes: `below` shows again. */
	public static Activity back(Activity below) {
		Instrumentation i = InstrumentationRegistry.getInstrumentation();
		i.callActivityOnRestart(below);
		i.callActivityOnStart(below);
		i.callActivityOnResume(below);
		return below;
	}

	/** As Android does when `started` finishes: its result goes to `caller`, which asked for it. */
	public static void returnResult(Activity caller, Activity started) {
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** LocalActivityManager as the system runs it: each child is a real activity taken through its lifecycle; its window's decor becomes the page. */
	@Implements(LocalActivityManager.class)
	public static class Children {
		private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
		private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
		private String current;

		@SuppressWarnings("unchecked")
		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> c = children.get(id);
			if (c == null) {
				try {
					c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				children.put(id, c);
			}
			current = id;
			return c.get().getWindow();
		}

		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected void dispatchResume() {
			for (ActivityController<? extends Activity> c : children.values()) {
				if (!started.contains(c)) {
					c.start().postCreate(null);
					started.add(c);
				}
				c.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			for (ActivityController<? extends Activity> c : children.values())
				c.pause();
		}

		@Implementation
		protected void dispatchStop() {
			for (ActivityController<? extends Activity> c : children.values())
				c.stop();
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> c : children.values())
				c.destroy();
			children.clear();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = children.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(current);
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}
	}

	/** The geocoding service, for one place: a position in 深圳南山区 gives its address; elsewhere it knows nothing. */
	@Implements(Geocoder.class)
	public static class Shenzhen {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			if (latitude < 22.4 || latitude > 22.9 || longitude < 113.7 || longitude > 114.4)
				return Collections.emptyList();
			Address a = new Address(Locale.CHINA);
			a.setCountryName("中国");
			a.setAdminArea("广东省");
			a.setLocality("深圳市");
			a.setSubLocality("南山区");
			a.setThoroughfare("科技路");
			a.setLatitude(latitude);
			a.setLongitude(longitude);
			return Collections.singletonList(a);
		}
	}
}
