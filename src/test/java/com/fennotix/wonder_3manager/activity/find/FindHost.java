package com.fennotix.wonder_3manager.activity.find;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.TabActivity;

import org.robolectric.Robolectric;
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

/**
 * Host behaviour the discover screens need beyond Host: the guest's start, embedding child activities
 * (LocalActivityManager, whose ActivityThread path Robolectric cannot run), a geocoder that knows 深圳,
 * and reading web views as the user sees them.
 */
public class FindHost {

	/** from the start as a guest (随便看看); returns the tabs */
	public static Activity guest() {
		Activity a = Host.until(Host.launch(), IndexActivity.class);
		a.findViewById(R.id.btn_index_kankan).performClick();
		return Host.until(a, TabActivity.class);
	}

	/** the address the screen's web view loaded */
	public static String webUrl(Activity a) {
		WebView wv = (WebView) Host.view(a.getWindow().getDecorView(), v -> v instanceof WebView);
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
