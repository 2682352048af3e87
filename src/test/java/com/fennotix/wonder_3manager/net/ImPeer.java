package com.fennotix.wonder_3manager.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.fragment.InformationFragment;
import com.fennotix.wonder_3manager.service.GetFriendList;
import com.fennotix.wonder_3manager.service.GetOfflineMessage;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.util.MessageHeader;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The other side of a chat: a raw IM client on the stub server speaking MessageHeader packets, logged in
 * as another user. Also the host's part Robolectric leaves out for the IM: the running task and service
 * lists that UDPClient and TCPReceive ask the ActivityManager for.
 */
public class ImPeer implements Closeable {
	public final String uid;
	private final Socket s;
	private final BlockingQueue<Object[]> in = new LinkedBlockingQueue<>();

	/** connects, registers as uid and waits for the register ack */
	public ImPeer(String uid) throws IOException {
		this.uid = uid;
		s = new Socket(StubServer.HOST, StubServer.start().imPort());
		s.setTcpNoDelay(true);
		Thread t = new Thread(() -> {
			try {
				InputStream is = s.getInputStream();
				for (byte[] p; (p = MessageHeader.readPacket(is)) != null;)
					in.add(new Object[] { MessageHeader.getInfo(p), MessageHeader.getInfo_body(p) });
			} catch (IOException ignored) {
			}
		}, "im-peer-" + uid);
		t.setDaemon(true);
		t.start();
		write(0, 0, 1, "1000060000", "", 0);
		if (await(0, 6, 1, 3000) == null)
			throw new IOException("no register ack for " + uid);
	}

	public void write(int key, int index, int result, String to, String body, int sendNum) throws IOException {
		s.getOutputStream().write(MessageHeader.info(body, new MsgConfig(0, 1, key, index, 0, result, to, uid, true, false, 0, sendNum)));
	}

	/** sends a chat packet as the app does (RESULT 0) */
	public void send(int key, int index, String to, String body, int sendNum) throws IOException {
		write(key, index, 0, to, body, sendNum);
	}

	/** the next packet with this key, index and result (others are dropped), or null after ms: {MsgConfig, body} */
	public Object[] await(int key, int index, int result, long ms) {
		long end = System.currentTimeMillis() + ms;
		try {
			for (Object[] p; (p = in.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null;) {
				MsgConfig m = (MsgConfig) p[0];
				if (m.ServiceKey == key && m.ServiceItemIndex == index && m.RESULT == result)
					return p;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	@Override
	public void close() throws IOException {
		write(0, 5, 1, "1000060000", "", 0);
		s.close();
	}

	/**
	 * Host.loginAs, waiting for each screen as long as a loaded machine needs (the start screen alone
	 * waits 2 s plus the version check); returns the tabs with the IM registered.
	 */
	public static Activity loginAs(String phone, String pwd) {
		// now and then the start screen stays put (seen on a loaded machine): start again, as a user would
		Activity a = Host.launch();
		for (int i = 0; i < 40 && a.findViewById(R.id.btn_index_login) == null; i++)
			a = Host.settle(i == 20 ? Host.launch() : a, 500);
		a.findViewById(R.id.btn_index_login).performClick();
		a = Host.settle(a, 500);
		((EditText) a.findViewById(R.id.et_userphone)).setText(phone);
		((EditText) a.findViewById(R.id.et_password)).setText(pwd);
		a.findViewById(R.id.btn_login).performClick();
		a = Host.settle(a, 2000);
		for (int i = 0; i < 20 && !StubServer.start().imOnline(UserInfoService.getUserid(a)); i++)
			a = Host.settle(a, 500);
		top(a);
		return a;
	}

	/** Host.settle, then the shown screen is the running task's top and the IM service is listed while its user is online */
	public static Activity settle(Activity a, long ms) {
		a = Host.settle(a, ms);
		top(a);
		return a;
	}

	/** shows the Messages tab and returns its fragment's view */
	public static View infoTab(Activity tab) {
		tab.findViewById(R.id.rb_tab_info).performClick();
		settle(tab, 300);
		for (Fragment f : ((FragmentActivity) tab).getSupportFragmentManager().getFragments())
			if (f instanceof InformationFragment)
				return f.getView();
		throw new AssertionError("no Messages tab");
	}

	/** from the start to the chat page with the contact shown as name (Messages tab, contacts, row) */
	public static Activity chatWith(String phone, String name) {
		Activity tab = loginAs(phone, "123456");
		infoTab(tab).findViewById(R.id.imv_title).performClick();
		Activity contacts = settle(tab, 300);
		clickRow((ListView) contacts.findViewById(R.id.lv_sort), name);
		return settle(contacts, 500);
	}

	/**
	 * After a test, as a new process would be: the IM socket closed (on a device the service's onDestroy does
	 * it, which Robolectric doesn't run on stopSelf) and the app's static queues and lists empty.
	 */
	public static void freshProcess() throws IOException {
		Socket old = ReflectionHelpers.getStaticField(TCPReceive.class, "socket");
		if (old != null)
			old.close();
		ReflectionHelpers.setStaticField(TCPReceive.class, "socket", null);
		TCPReceive.destroyInstance();
		UDPClient.receiveMsgQueue.clear();
		UDPClient.isHave = false;
		GetOfflineMessage.offlineMsg.clear();
		GetOfflineMessage.isHave = false;
		GetFriendList.friendGroups.clear();
	}

	/** whether a TextView in the screen shows text */
	public static boolean shows(Activity a, String text) {
		return part(a.getWindow().getDecorView(), text);
	}

	/** settles until the condition holds (at most 8 s) */
	public static Activity until(Activity a, java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 32 && !done.getAsBoolean(); i++)
			a = settle(a, 250);
		return a;
	}

	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** clicks the list row (headers counted) whose view shows text */
	public static void clickRow(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (find(lv.getAdapter().getView(i, null, lv), text) != null || part(lv.getAdapter().getView(i, null, lv), text)) {
				lv.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no row " + text);
	}

	static boolean part(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (part(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	public static void top(Activity a) {
		ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(a, a.getClass());
		shadowOf(am).setTasks(Collections.singletonList(task));
		ActivityManager.RunningServiceInfo im = new ActivityManager.RunningServiceInfo();
		im.service = new ComponentName(a, TCPReceive.class);
		String uid = UserInfoService.getUserid(a);
		shadowOf(am).setServices(StubServer.start().imOnline(uid) ? Collections.singletonList(im) : Collections.emptyList());
	}
}
