package com.fennotix.wonder_3manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.LoginActivity;
import com.fennotix.wonder_3manager.activity.TabActivity;
import com.fennotix.wonder_3manager.net.TCPReceive;
import com.fennotix.wonder_3manager.net.UDPClient;
import com.fennotix.wonder_3manager.service.GetFriendList;
import com.fennotix.wonder_3manager.service.GetOfflineMessage;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.fennotix.wonder_3manager.show_db.arbook.dao.BookDao;
import com.tools.httputils.download.download.DownloadService;

import stubserver.StubServer;

/**
 * The host's part, as Android would do it under Robolectric: the application is made from the manifest,
 * the launcher activity is started, the main looper runs while the app's background work answers, and
 * each activity and service the app starts is started in turn; the system lists the shown screen as the
 * running task's top and the started services as running. Each test is a new process: the last test's
 * statics (the IM socket, the message queues) are gone.
 */
public class Host {
	/** how long a wait may take before it fails (a loaded machine is slow) */
	private static final long WAIT = 60000;

	/** the services running in this test, one instance a class as Android keeps them */
	private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	/** the activities the app asked for that none of its screens answers, oldest first */
	private static final List<Intent> elsewhere = new ArrayList<>();
	/** the screens started in this test, oldest first */
	private static final List<Activity> screens = new ArrayList<>();
	/** the stopService calls handled */
	private static final Set<Object> stops = Collections.newSetFromMap(new IdentityHashMap<>());
	private static Application process;

	public static Application app() {
		StubServer.start();
		return fresh();
	}

	/** starts the manifest's MAIN/LAUNCHER activity and follows the screens it opens */
	public static Activity launch() {
		Application app = app();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		screens.clear();	// a new start: the screens of an earlier one are not found again
		return await(start(launcher), 30000);
	}

	/**
	 * from the start, through the index screen and the login screen, as the user would; returns the tabs
	 * once the IM server has the user registered (fails if they do not come)
	 */
	public static Activity loginAs(String phone, String password) {
		Activity index = until(launch(), IndexActivity.class);
		index.findViewById(R.id.btn_index_login).performClick();
		Activity login = until(index, LoginActivity.class);
		signIn(login, phone, password);
		Activity tabs = until(login, TabActivity.class);
		return settle(until(tabs, t -> StubServer.start().imOnline(UserInfoService.getUserid(t))), 500);
	}

	/** types the phone and the password into the login screen and taps 登录 */
	public static void signIn(Activity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_userphone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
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

	/** runs the app in short steps until done holds for the screen that shows, at most ms; returns that screen, or fails */
	public static Activity until(Activity current, Predicate<Activity> done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.test(current)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("waited " + ms + " ms in vain on " + current + ", last toast: " + ShadowToast.getTextOfLatestToast());
			current = settle(current, 100);
		}
		return current;
	}

	public static Activity until(Activity current, Predicate<Activity> done) {
		return until(current, done, WAIT);
	}

	/** runs the app until done holds, then a moment more for the screens to show what it holds; returns the screen that shows */
	public static Activity until(Activity current, BooleanSupplier done) {
		return settle(until(current, a -> done.getAsBoolean(), WAIT), 100);
	}

	/** runs the app until it shows a screen of class screen */
	public static Activity until(Activity current, Class<? extends Activity> screen) {
		return until(current, screen::isInstance, WAIT);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		Application app = fresh();
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				for (int i = screens.size() - 1; i >= 0; i--) {
					Activity live = screens.get(i);
					if (live.getClass() == cls && !live.isFinishing()) {	// as Android does: the screens above finish, it gets the intent
						finishAbove(live);
						ReflectionHelpers.<ActivityController<?>>getField(shadowOf(live), "controller").newIntent(intent);
						return live;
					}
				}
			}
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			screens.add(a);
			return a;
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** As the user's back presses up to below do: the screens started after it finish. */
	public static void finishAbove(Activity below) {
		for (int i = screens.indexOf(below) + 1; i > 0 && i < screens.size(); i++)
			screens.get(i).finish();
	}

	/** how many screens of this class are live (started and not finishing) */
	public static int live(Class<? extends Activity> screen) {
		int n = 0;
		for (Activity a : screens)
			n += screen.isInstance(a) && !a.isFinishing() ? 1 : 0;
		return n;
	}

	/** runs the main looper for about ms of real time, starting each activity and service the app asks for */
	public static Activity settle(Activity current, long ms) {
		Application app = fresh();
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			startServices();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = start(next);
				end = System.currentTimeMillis() + ms;
			} else if (next != null) {
				elsewhere.add(next);
			}
			if (current != null) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = new ComponentName(current, current.getClass());
				shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
			}
			pause(50);
		}
		return current;
	}

	/** the last activity with this action the app asked for that none of its screens answers (an installer, a browser), or null */
	public static Intent asked(String action) {
		for (int i = elsewhere.size() - 1; i >= 0; i--)
			if (action.equals(elsewhere.get(i).getAction()))
				return elsewhere.get(i);
		return null;
	}

	/**
	 * As Android runs services: each service the app started is created once and gets each start, a service stopped
	 * (stopService, stopSelf) is destroyed, and ActivityManager lists the running ones. An implicit intent is resolved
	 * through the manifest.
	 */
	@SuppressWarnings("unchecked")
	public static void startServices() {
		Application app = fresh();
		List<Intent.FilterComparison> stopped = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stoppedServices");
		for (Intent.FilterComparison f : new ArrayList<>(stopped)) {	// read, not taken: a test may look at them
			ComponentName component = stops.add(f) ? component(app, f.getIntent()) : null;
			ServiceController<? extends Service> s = component == null ? null : services.remove(component.getClassName());
			if (s != null)
				s.destroy();
		}
		for (Iterator<ServiceController<? extends Service>> i = services.values().iterator(); i.hasNext();) {
			ServiceController<? extends Service> s = i.next();
			if (shadowOf(s.get()).isStoppedBySelf()) {
				i.remove();
				s.destroy();
			}
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ComponentName component = component(app, intent);
			if (component == null) {
				continue;
			}
			ServiceController<? extends Service> s = services.get(component.getClassName());
			try {
				if (s == null) {
					s = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
					services.put(component.getClassName(), s);
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			s.withIntent(intent).startCommand(0, 1);
		}
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, name);
			info.started = true;
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	private static ComponentName component(Application app, Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent();
		}
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
	}

	/**
	 * The application of the running test. A new one is a new test, which on a device is a new process: the last
	 * test's IM socket is closed (Robolectric keeps the app's statics from test to test and never destroys a service)
	 * and the app's static queues and lists, its download managers and its book database are gone, and so are the
	 * FileProvider's roots (it keeps them in a static map; Robolectric gives each test its own external storage folder).
	 */
	private static Application fresh() {
		Application app = RuntimeEnvironment.getApplication();
		if (app != process) {
			process = app;
			services.clear();
			screens.clear();
			elsewhere.clear();
			stops.clear();
			Socket old = ReflectionHelpers.getStaticField(TCPReceive.class, "socket");
			if (old != null) {
				try {
					old.close();
				} catch (IOException ignored) {
				}
				pause(300);	// its reader ends as on a lost connection, before the next connection starts
			}
			ReflectionHelpers.setStaticField(TCPReceive.class, "socket", null);
			TCPReceive.destroyInstance();
			UDPClient.receiveMsgQueue.clear();
			UDPClient.isHave = false;
			GetOfflineMessage.offlineMsg.clear();
			GetOfflineMessage.isHave = false;
			GetFriendList.friendGroups.clear();
			BookDao.destoryInstance();
			DownloadService.destoryInstance();
			ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		}
		return app;
	}

	/** taps a tab's button (R.id.rb_tab_*) on the tabs, as the user would; returns the fragment it shows */
	public static <T extends Fragment> T tab(Activity tabs, int button, Class<T> type) {
		tabs.findViewById(button).performClick();
		settle(tabs, 300);
		return fragment(tabs, type);
	}

	/** the tabs' fragment of this type that shows */
	public static <T extends Fragment> T fragment(Activity tabs, Class<T> type) {
		for (Fragment f : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && !f.isHidden())
				return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName() + " shows in " + tabs);
	}

	/** As Android does when started finishes: its result goes to caller, which asked for it. */
	public static void returnResult(Activity caller, Activity started) {
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** As Android does when the screen over below finishes: below, which that one covered, restarts and resumes. */
	public static Activity back(Activity below) {
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(below), "controller");
		c.pause().stop().restart().resume();
		return below;
	}

	/** the rows of a list (headers and footers left out), each made by the list's adapter, as the user sees them scrolling through it */
	public static List<View> rows(ListView lv) {
		List<View> l = new ArrayList<>();
		ListAdapter a = lv.getAdapter();	// its count, not the list's: the list counts again only when it lays out
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++)
			l.add(a.getView(i, null, lv));
		return l;
	}

	/** the text each row shows in its view textId */
	public static List<String> texts(ListView lv, int textId) {
		List<String> l = new ArrayList<>();
		for (View r : rows(lv))
			l.add(String.valueOf(textOf(r, textId)));
		return l;
	}

	/** the row whose view textId shows text (the list's own if it lays it out, one its adapter makes if not), or null */
	public static View row(ListView lv, int textId, String text) {
		List<View> rows = rows(lv);
		for (int i = 0; i < rows.size(); i++) {
			if (text.equals(textOf(rows.get(i), textId))) {
				View shown = lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
				return shown != null && text.equals(textOf(shown, textId)) ? shown : rows.get(i);
			}
		}
		return null;
	}

	private static String textOf(View row, int textId) {
		View v = row.findViewById(textId);
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	/** the first view under root (itself included, hidden ones left out) that matches, or null */
	public static View view(View root, Predicate<View> match) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (match.test(root))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View f = view(((ViewGroup) root).getChildAt(i), match);
			if (f != null)
				return f;
		}
		return null;
	}

	/** the text view under root that shows text, or null */
	public static TextView text(View root, String text) {
		return (TextView) view(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	/** whether the screen shows text */
	public static boolean shows(Activity a, String text) {
		return text(a.getWindow().getDecorView(), text) != null;
	}

	public static void shot(Activity activity, String path) throws Exception {
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
