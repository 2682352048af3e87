package com.fennotix.wonder_3manager.service.unzip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.config.Config;
import com.tools.httputils.download.download.DownloadInfo;
import com.tools.httputils.download.download.DownloadManager;
import com.tools.httputils.download.download.DownloadService;
import com.tools.httputils.download.listener.DownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** A book is downloaded as the bookrack does it, then unzipped by the app's runner with its progress. */
@RunWith(RobolectricTestRunner.class)
public class ZipParseTest {

	static class Done extends DownloadListener {
		final List<String> events = new ArrayList<String>();

		public void onProgress(DownloadInfo i) {
		}

		public void onFinish(DownloadInfo i) {
			events.add("finish");
		}

		public void onError(DownloadInfo i, String msg, Exception e) {
			events.add("error");
		}

		String await() {
			long end = System.currentTimeMillis() + 10000;
			while (events.isEmpty() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			return events.isEmpty() ? "nothing" : events.get(0);
		}
	}

	/** runs UnZipRunable as UnZipService does, and keeps each callback */
	static List<String> unzip(Application app, File zip, File to) {
		final List<String> calls = new ArrayList<String>();
		new UnZipRunable(app, zip.getPath(), to.getPath(), new UnzipCallBack() {
			public void run(int max, int progress, String dir) {
				calls.add(progress + "/" + max + " " + dir);
			}
		}).run();
		return calls;
	}

	@Test
	public void downloadedBookUnzipsWithProgressToTheLast() throws Exception {
		Application app = Host.app();
		File root = new File(app.getFilesDir(), "sd");
		DownloadManager m = DownloadService.getDownloadManager(app, 10002);
		DownloadManager.setRoot("mwdarbook");
		m.setSdcard(root.getPath());
		String url = Config.AR_IP + "/download/book/b001.zip";
		Done done = new Done();
		m.addTask(url, done);
		assertEquals("finish", done.await());
		File zip = new File(m.getTaskByUrl(url).getTargetPath());
		assertEquals(new File(root, "mwdarbook/b001.zip"), zip);
		File served = new File(StubServer.start().uploadDir().getParentFile(), "download/book/b001.zip");
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(zip.toPath()));

		File to = zip.getParentFile().getParentFile();	// as the bookrack asks: two levels above the zip
		List<String> calls = unzip(app, zip, to);
		String dir = new File(to, "b001").getPath();
		assertEquals("[1/3 " + dir + ", 2/3 " + dir + ", 3/3 " + dir + "]", calls.toString());
		assertEquals("book b001/cover.png", new String(Files.readAllBytes(new File(dir, "book.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(dir, "cover.png").length() > 0);

		// a book the server does not have ends in onError, with no file to unzip
		Done missing = new Done();
		m.addTask(Config.AR_IP + "/download/book/none.zip", missing);
		assertEquals("error", missing.await());
		assertEquals(DownloadManager.ERROR, m.getTaskByUrl(Config.AR_IP + "/download/book/none.zip").getState());
		assertFalse(new File(root, "mwdarbook/none.zip").exists());
	}

	@Test
	public void badEntryAndBadFileAreReportedAsErrors() throws Exception {
		Application app = Host.app();
		File base = new File(app.getFilesDir(), "bad");
		File to = new File(base, "out");
		File zip = new File(base, "evil.zip");
		base.mkdirs();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("../evil.txt"));
			z.write("x".getBytes());
		}
		String zipError = "[" + UnZipService.UNZIP_ERROR_ZIPEXCEPTION + "/0 null]";
		assertEquals(zipError, unzip(app, zip, to).toString());
		assertFalse(new File(base, "evil.txt").exists());

		Files.write(zip.toPath(), "<html>not found</html>".getBytes());
		assertEquals(zipError, unzip(app, zip, to).toString());	// e.g. an error page saved as the book
	}
}
