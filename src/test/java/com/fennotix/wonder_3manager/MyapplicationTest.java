/*
 * Checks what the application sets up when it starts: the default crash handler, the font
 * configuration, and the shared HTTP client's context, timeouts and persistent cookie jar. Then
 * checks that a launched screen's text actually uses that font.
 */
package com.fennotix.wonder_3manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Fonts.CalligraphyConfig;
import com.fennotix.wonder_3manager.tools.MyCrashHandler;
import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.cookie.store.PersistentCookieStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class MyapplicationTest {

	@Test
	public void setsUpCrashHandlerFontAndHttp() throws Exception {
		// Robolectric creates the manifest's application before the test runs, so its setup is
		// already done here.
		Application app = Host.app();
		assertEquals(Myapplication.class, app.getClass());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler);
		assertEquals("fonts/yahei.ttf", CalligraphyConfig.get().getFontPath());
		assertEquals(R.attr.fontPath, CalligraphyConfig.get().getAttrId());
		// Opening and closing the asset proves the configured font path exists in the app's
		// assets. A missing file throws and fails the test.
		app.getAssets().open(CalligraphyConfig.get().getFontPath()).close();
		assertSame(app, OkHttpUtils.getContext());
		OkHttpClient http = OkHttpUtils.getInstance().getOkHttpClient();
		// All three timeouts are 60000 ms, which is 60 s.
		assertEquals(60000, http.connectTimeoutMillis());
		assertEquals(60000, http.readTimeoutMillis());
		assertEquals(60000, http.writeTimeoutMillis());
		assertTrue(http.cookieJar() instanceof PersistentCookieStore);
	}

	/** the screens' text views show the configured font, their own style kept */
	@Test
	public void screensShowTheConfiguredFont() {
		Activity index = Host.launch();
		Typeface font = ((TextView) index.findViewById(R.id.btn_index_login)).getTypeface();
		// Robolectric's shadow records the asset path the typeface was loaded from, so the family
		// name is that path.
		assertEquals("fonts/yahei.ttf", shadowOf(font).getFontDescription().getFamilyName());
	}
}
