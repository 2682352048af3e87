package com.fennotix.wonder_3manager.net;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.fragment.InformationFragment;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.util.MessageHeader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The other side of a chat: a raw IM client on the stub server speaking MessageHeader packets, logged in
 * as another user; and the way to a chat page.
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

	/** sends texts to one user in one write, so that they arrive together */
	public void sendTogether(String to, String... texts) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < texts.length; i++)
			b.write(MessageHeader.info(texts[i], new MsgConfig(0, 1, 1, 11, 0, 0, to, uid, true, false, 0, 60 + i)));
		s.getOutputStream().write(b.toByteArray());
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

	/** from the start to the chat page with the contact shown as name (Messages tab, contacts, row) */
	public static Activity chatWith(String phone, String name) {
		Activity tab = Host.loginAs(phone, "123456");
		Host.tab(tab, R.id.rb_tab_info, InformationFragment.class).getView().findViewById(R.id.imv_title).performClick();
		Activity contacts = Host.settle(tab, 300);
		clickRow((ListView) contacts.findViewById(R.id.lv_sort), name);
		return Host.settle(contacts, 500);
	}

	/** clicks the list row (headers counted) with a view that shows text, in whole or in part */
	public static void clickRow(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (Host.view(lv.getAdapter().getView(i, null, lv), v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null) {
				lv.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no row " + text);
	}
}
