/*
 * AR books are exercised from scan to removal against the stub server: opening the bookrack,
 * adding a book by QR code, downloading with pause and resume, installing, deleting, the purchase
 * check, the free-space limits and a damaged archive. Each flow uses the Flow helpers. find logs
 * in and shows the Find tab, scan hands the tab a scanner result, and until waits in real time
 * while running the looper and the services. freeSpace fakes the disk size, and downloads and
 * BookDao look up book tasks and their state under user 10002. markBought is called before a scan
 * so that the stub server reports the book as paid for.
 */
package com.fennotix.wonder_3manager.activity.arbook;

import static com.fennotix.wonder_3manager.activity.arbook.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.ArPath;
import com.fennotix.wonder_3manager.show_db.arbook.dao.BookDao;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tools.httputils.download.download.DownloadInfo;
import com.tools.httputils.download.download.DownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookrackActivityTest {

	@Test
	public void opensTheBookrackFromFind() {
		Activity tab = find("13800000002");
		tab.findViewById(R.id.rl_book).performClick();
		Activity rack = Host.settle(tab, 500);
		assertEquals(BookrackActivity.class, rack.getClass());
		assertEquals("我的书架", ((TextView) rack.findViewById(R.id.text_title)).getText().toString());
		// The rack's list shows four shelves even when it holds no book.
		assertEquals("an empty rack still shows its four shelves", 4, ((ListView) rack.findViewById(R.id.lv_bookrack)).getAdapter().getCount());
		// Opening the rack creates the directory where the books are kept.
		assertTrue(new File(new ArPath(rack).getParent_path()).isDirectory());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)	// the scanner reads the code from real pixels
	public void addsABookByItsQrCode() throws Exception {
		StubServer.start().markBought("10002", "1");
		// The QR code is painted pixel by pixel into a 240 by 240 RGB image, black where the
		// matrix bit is set and white elsewhere, so the scanner decodes real pixels.
		BitMatrix qr = new QRCodeWriter().encode("ar_book-b001", BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				img.setRGB(x, y, qr.get(x, y) ? 0 : 0xffffff);
		// The image is written to the app's cache directory, and its file URI is handed to the
		// scanner as the picked image.
		File png = new File(Flow.app().getCacheDir(), "qr.png");
		ImageIO.write(img, "png", png);

		Activity tab = find("13800000002");
		tab.findViewById(R.id.rl_scan).performClick();
		Activity scanner = Host.settle(tab, 300);
		((ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();	// 从相册选取
		Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
		// Answers the picker as a gallery would, with RESULT_OK and the image's URI as data.
		shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// After decoding the picked image, the scanner finishes with its result.
		assertTrue(scanner.isFinishing());
		// The scanner's result code and intent are handed back to the Find tab that started it,
		// keyed by the scanner's own intent. answered then waits until the bookrack shows with a
		// dialog or a toast.
		Activity rack = answered(tab, () -> shadowOf(tab).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent()));
		assertEquals(BookrackActivity.class, rack.getClass());
		assertTrue(dialogText(), dialogText().contains("是否下载图书资源"));
	}

	@Test
	public void downloadsPausesAndResumesABook() throws Exception {
		StubServer.start().markBought("10002", "1");
		// 1024 MB is registered as free so that the space checks pass.
		freeSpace(1024);
		Activity rack = scan(find("13800000002"), "ar_book-b001");
		confirm();
		DownloadInfo book = downloads("10002").getAllTask().get(0);
		// The test waits until bytes are actually arriving, so the pause stops a partly written
		// file.
		until(() -> book.getState() == DownloadManager.DOWNLOADING && book.getDownloadLength() > 0, 20000);
		View cell = cell(rack, 0);
		// On a downloading book, the state button pauses the task.
		cell.findViewById(R.id.btn_download_state).performClick();
		assertEquals(DownloadManager.PAUSE, book.getState());
		long part = new File(book.getTargetPath()).length();
		Thread.sleep(300);
		// Over 300 ms of real time the file stays the same length, and the next line checks that
		// it is still shorter than the whole book.
		assertEquals("paused: nothing more arrives", part, new File(book.getTargetPath()).length());
		assertTrue(part < book.getTotalLength());

		// Tapping the paused book resumes it, but first asks for confirmation because the
		// connection is not wifi.
		cell.findViewById(R.id.btn_download_state).performClick();
		assertTrue(dialogText().contains("当前不是wifi"));
		confirm();
		until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"), 20000);
		ProgressBar pb = (ProgressBar) cell(rack, 0).findViewById(R.id.progressBar_download);
		// The finished cell shows a full progress bar and hides its download row.
		assertEquals(pb.getMax(), pb.getProgress());
		assertEquals(View.GONE, cell(rack, 0).findViewById(R.id.rl_book_downloadinfo).getVisibility());
		assertTrue(book.getTargetPath().endsWith("/mwdarbook/b001.zip"));
		// The downloaded zip must match, byte for byte, the file the stub server serves from
		// download/book beside its upload directory.
		assertArrayEquals(Files.readAllBytes(new File(StubServer.start().uploadDir().getParentFile(), "download/book/b001.zip").toPath()),
				Files.readAllBytes(new File(book.getTargetPath()).toPath()));
	}

	@Test
	public void installsADownloadedBook() {
		Activity rack = downloaded();
		// Installing unpacks the zip with one progress step per file, records the book as
		// installed for the task's URL and deletes the zip.
		android.app.ProgressDialog progress = install(rack);
		assertEquals("one step a file", 3, progress.getMax());
		String root = new ArPath(rack).getParent_path();
		assertTrue(new File(root, "b001/cover.png").isFile());
		assertEquals(BookDao.SUCCESS, BookDao.getInstance(rack, "10002").getBookState(downloads("10002").getAllTask().get(0).getUrl()));
		assertFalse("the zip is gone once installed", new File(root, "mwdarbook/b001.zip").exists());
	}

	@Test
	public void deletesABook() {
		Activity rack = downloaded();
		install(rack);
		// The long press on an installed book returns true and asks whether to delete it.
		assertTrue("the hold is taken: no tap after it", cell(rack, 0).findViewById(R.id.rl_book_mengban).performLongClick());
		assertEquals("确定删除该图书？", dialogText());
		confirm();
		assertTrue(downloads("10002").getAllTask().isEmpty());
		assertFalse(new File(new ArPath(rack).getParent_path(), "b001").exists());
		assertTrue(BookDao.getInstance(rack, "10002").getList().isEmpty());
		// After deletion, the inner grid of the first shelf holds no book.
		assertEquals(0, ((ListView) rack.findViewById(R.id.lv_bookrack)).getChildAt(0).<android.widget.AdapterView<?>>findViewById(R.id.lv_gv).getAdapter().getCount());
	}

	@Test
	public void unpaidBookLeadsToTheBuyDialog() {
		Activity tab = find("13800000002");
		// The book is not bought yet, so the rack offers to buy it and creates no download task.
		scan(tab, "ar_book-b002");
		assertEquals("您尚未购买该资源，是否立即购买？", dialogText());
		assertTrue(downloads("10002").getAllTask().isEmpty());

		StubServer.start().markBought("10002", "2");
		// After the purchase is marked, the same code offers the download instead.
		scan(tab, "ar_book-b002");
		assertTrue(dialogText().contains("是否下载图书资源"));

		// A code the server does not know ends with a not-found toast and no dialog.
		scan(tab, "ar_book-b999");
		assertEquals("抱歉，未找到资源", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesToDownloadOrInstallWithoutRoom() {
		StubServer.start().markBought("10002", "1");
		// With 5 MB free, confirming the download is refused with a toast and no task is created.
		freeSpace(5);
		Activity tab = find("13800000002");
		scan(tab, "ar_book-b001");
		confirm();
		assertEquals("当前下载路径空间不足", ShadowToast.getTextOfLatestToast());
		assertTrue(downloads("10002").getAllTask().isEmpty());

		freeSpace(11);	// room to download (10 MB spare), not to install (twice the zip and 12040 KB spare)
		Activity rack = scan(tab, "ar_book-b001");
		confirm();
		DownloadInfo book = downloads("10002").getAllTask().get(0);
		until(() -> book.getState() == DownloadManager.FINISH, 20000);
		// Tapping the finished book starts an install that is refused for lack of room, and the
		// zip is kept.
		cell(rack, 0).findViewById(R.id.rl_book_mengban).performClick();
		assertEquals("SD卡空间不足,请清理手机缓存", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(book.getTargetPath()).exists());
	}

	@Test
	public void reportsAnUnzipError() throws Exception {
		Activity rack = downloaded();
		DownloadInfo book = downloads("10002").getAllTask().get(0);
		// Cutting the zip down to its first 100 bytes leaves an archive that cannot be unpacked;
		// the failure shows as a toast and as the FAIL state in BookDao.
		Files.write(new File(book.getTargetPath()).toPath(), Arrays.copyOf(Files.readAllBytes(new File(book.getTargetPath()).toPath()), 100));
		cell(rack, 0).findViewById(R.id.rl_book_mengban).performClick();
		until(() -> "解压出错".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals(BookDao.FAIL, BookDao.getInstance(rack, "10002").getBookState(book.getUrl()));
	}
}
