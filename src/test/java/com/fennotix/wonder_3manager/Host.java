package com.fennotix.wonder_3manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The host's part, as Android would do it under Robolectric: the application is made from the manifest,
 * the launcher activity is started, the main looper runs while the app's background work answers, and
 * each activity the app starts is started in turn.
 */
public class Host {

	public static Application app() {
		StubServer.start();
		return RuntimeEnvironment.getApplication();
	}

	/** starts the manifest's MAIN/LAUNCHER activity and follows the screens it opens */
	public static Activity launch() {
		Application app = app();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return await(start(launcher), 30000);
	}

	/** from the start, through the index screen and the login screen, as the user would; returns the screen that shows */
	public static Activity loginAs(String phone, String password) {
		Activity index = launch();
		index.findViewById(R.id.btn_index_login).performClick();
		Activity login = await(index, 5000);
		((EditText) login.findViewById(R.id.et_userphone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return await(login, 30000);
	}

	/** settles until the app shows another screen than current (on a busy machine the splash and the server take their time), at most maxMs */
	public static Activity await(Activity current, long maxMs) {
		long end = System.currentTimeMillis() + maxMs;
		Activity shown = current;
		while (shown == current && System.currentTimeMillis() < end) {
			shown = settle(current, 250);
		}
		return shown == current ? shown : settle(shown, 500);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** runs the main looper for about ms of real time, starting each activity the app asks for */
	public static Activity settle(Activity current, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			startServices();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = start(next);
				end = System.currentTimeMillis() + ms;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return current;
	}

	/** creates and starts each service the app asked for, resolving an implicit intent through the manifest */
	@SuppressWarnings("unchecked")
	public static void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ComponentName component = intent.getComponent();
			if (component == null) {
				ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
				if (info == null) {
					continue;
				}
				component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
			}
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(component.getClassName());
				Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void shot(Activity activity, String path) throws Exception {
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
