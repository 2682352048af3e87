/*
 * Exercises HttpRestClient through the app's control classes, against the stub server and a
 * short-lived local HttpServer. Replies collects each message a control sends to its handler, and
 * next pumps the main looper until one arrives. The first test uploads a post with a large image,
 * lists it, then posts and reads a comment with reserved characters. The second test points a
 * comment control at a server answering 500 and at a closed port. It checks that both reach
 * onFailureMessage on the main thread.
 */
package com.lorvilio.peter.enclosure.network.httpreq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.bean.wonder.FindGetPingLunBean;
import com.fennotix.wonder_3manager.control.find.FindControl;
import com.fennotix.wonder_3manager.control.find.SendFindControl;
import com.fennotix.wonder_3manager.control.wonder.FindGetPingLunControl;
import com.fennotix.wonder_3manager.control.wonder.FindSendPingLunControl;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.show_db.dao.WonderGroupDao;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** HttpRestClient through the app's own controls: what reaches the server, and which callback gets the reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpRestClientTest {

	/** the controls' Handler: keeps each message it gets */
	static class Replies extends Handler {
		/**
		 * Filled by handleMessage and drained oldest first by next.
		 */
		final List<Message> got = new ArrayList<Message>();

		Replies() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Message m = Message.obtain();
			// Copies the fields, because the looper recycles msg after this returns.
			m.copyFrom(msg);
			got.add(m);
		}

		Message next() {
			// Waits up to 15000 ms of wall time. Idling runs replies already posted, and sleeping
			// gives the client's own threads time to answer.
			long end = System.currentTimeMillis() + 15000;
			while (got.isEmpty() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			assertFalse("no reply", got.isEmpty());
			return got.remove(0);
		}
	}

	@Test
	public void multipartAndParamsReachTheServerAndComeBack() throws Exception {
		Application app = Host.app();
		StubServer s = StubServer.start();
		File src = new File(app.getCacheDir(), "photo.png");
		// 1600 by 1200 pixels, large enough that the upload's downsizing to 800 by 600 shows
		// below.
		Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (OutputStream out = new FileOutputStream(src)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The ampersand, equals sign, plus and literal %20 would change meaning if sent unencoded,
		// yet the text must come back exactly.
		String text = "今天的活动 a&b=c+d %20";
		Replies h = new Replies();

		// multipart: text parts and a compressed image part (school 99: a circle no other test sees)
		SendFindControl send = new SendFindControl(app, h, "10002", "teacher", "wonder_group", "99", text, "",
				Collections.singletonList(new ImageItem("1", src.getPath(), src.getPath())));
		send.setBaseControlInterface(send);
		send.postMultipartEntityContext();
		Message m = h.next();
		assertEquals(200, m.what);
		// On a 200 reply, obj holds the new post's id.
		String postId = (String) m.obj;

		// form params: the list shows the post with its text and the uploaded image
		List<FindBean> list = new ArrayList<FindBean>();
		FindControl find = new FindControl(app, h, "teacher", "10002", "99", "wonder_group", 1,
				new WonderGroupDao(app, "10002"), list, true);
		find.setBaseControlInterface(find);
		find.postRequestParams();
		int w = h.next().what;
		// Either code is accepted: 505 comes with the last page, as with the comments below.
		assertTrue(w == 200 || w == 505);
		FindBean post = null;
		for (FindBean f : list)
			if (postId.equals(f.getId()))
				post = f;
		assertNotNull("new post listed", post);
		assertEquals(text, post.getRemark());
		assertEquals(1, post.getImg_list().size());
		// Keeps what follows /upload/, the file's path under the stub server's upload directory.
		String path = post.getImg_list().get(0).getImg_big_url().replaceAll("^.*?/upload/", "");
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the size and type, without decoding pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(s.uploadDir(), path).getPath(), o);
		assertEquals("image/jpeg", o.outMimeType);
		assertEquals(800, o.outWidth);	// sampled down for upload
		assertEquals(600, o.outHeight);

		// a comment with reserved characters comes back unchanged
		FindSendPingLunControl comment = new FindSendPingLunControl(app, h, "10003", "teacher", postId, text);
		comment.setBaseControlInterface(comment);
		comment.postRequestParams();
		assertEquals(200, h.next().what);
		List<FindGetPingLunBean> comments = new ArrayList<FindGetPingLunBean>();
		FindGetPingLunControl read = new FindGetPingLunControl(app, comments, h, postId, 1);
		read.setBaseControlInterface(read);
		read.postRequestParams();
		assertEquals(505, h.next().what);	// one page only
		assertEquals(1, comments.size());
		assertEquals(text, comments.get(0).getComment());
		assertEquals("10003", comments.get(0).getUser_id());
	}

	@Test
	public void serverErrorAndRefusedConnectionGoToOnFailureOnTheCallersThread() throws Exception {
		Application app = Host.app();
		// Port 0 takes a free port. Every path answers 500 with a short body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] body = "server broke".getBytes("UTF-8");
			x.sendResponseHeaders(500, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		int closed;
		// Opening and closing a socket on port 0 leaves a port with no listener, so the second URL
		// is refused.
		try (ServerSocket ss = new ServerSocket(0)) {
			closed = ss.getLocalPort();
		}
		try {
			for (String url : new String[] { "http://127.0.0.1:" + server.getAddress().getPort() + "/x.ashx",
					"http://127.0.0.1:" + closed + "/x.ashx" }) {
				Replies h = new Replies();
				final List<Object> seen = new ArrayList<Object>();
				FindSendPingLunControl c = new FindSendPingLunControl(app, h, "10002", "teacher", "1", "好") {
					@Override
					public String url() {
						return url;
					}

					@Override
					public void onSucceMessage(int code, String content) {
						seen.add("success " + code);
						super.onSucceMessage(code, content);
					}

					@Override
					public void onFailureMessage(Throwable error, String content) {
						seen.add(Thread.currentThread());
						seen.add(content);
						super.onFailureMessage(error, content);
					}
				};
				c.setBaseControlInterface(c);
				// Bounds each request at 3000 ms.
				c.setTimeout(3000);
				c.postRequestParams();
				// the library holds the callback weakly: a garbage collection before the caller's
				// looper takes the reply must not lose it
				while (shadowOf(Looper.getMainLooper()).isIdle())
					Thread.sleep(10);
				// Once the looper has work queued, the pause and two collections give a weakly
				// held callback the chance to vanish before the reply is handled.
				Thread.sleep(300);
				System.gc();
				System.gc();
				// Both the 500 answer and the refused connection reach the handler as 504.
				assertEquals(url, 504, h.next().what);
				// The first thing onFailureMessage recorded is its thread, which must be the main
				// looper's.
				assertSame(url, Looper.getMainLooper().getThread(), seen.get(0));
				// Only the 500 server sends a body to pass on as content.
				if (url.contains(":" + server.getAddress().getPort() + "/"))
					assertEquals("server broke", seen.get(1));
			}
		} finally {
			server.stop(0);
		}
	}
}
