/*
 * Tests the discover tab: each menu row starts its screen, and scanned codes are routed by their
 * text. One test scans a real QR picture end to end, from the album picker through the capture
 * screen to the web page. The other tests skip the camera: `scanned` delivers a capture result
 * straight to the tab, and `next` takes each started intent in turn. Prefixes `ar_book-`,
 * `open_url_no_args-`, `open_url_args-` and `add_cards-`, plain text and bare http URLs each lead
 * to a different screen, dialog or toast, and the results differ for teacher, principal and guest.
 */
package com.fennotix.wonder_3manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.arbook.BookrackActivity;
import com.fennotix.wonder_3manager.activity.find.CaptureActivity;
import com.fennotix.wonder_3manager.activity.find.FindHost;
import com.fennotix.wonder_3manager.activity.find.Friend_newsActivity;
import com.fennotix.wonder_3manager.activity.find.SchoolRecommendActivity;
import com.fennotix.wonder_3manager.activity.find.add.EduresActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The discover menu and scanning a QR code (FindFragment.analysis). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindFragmentTest {

	/** logged in (phone) or as a guest (null), on the discover tab */
	static Activity find(String phone) {
		// Logs in with the given phone, or enters as a guest when it is null, then selects the
		// discover tab.
		Activity tab = phone != null ? Host.loginAs(phone, "123456") : FindHost.guest();
		Host.tab(tab, R.id.rb_tab_find, FindFragment.class);
		return tab;
	}

	static Intent next() {
		// Takes the next started activity's intent off the queue, so repeated calls see successive
		// starts; it is null when none was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** the screen a menu row opens (navigation only: the screens have their own tests) */
	static String opens(Activity tab, int row) {
		// Works row after row in one test because `next` consumes each intent.
		tab.findViewById(row).performClick();
		return next().getComponent().getClassName();
	}

	@Test
	public void discoverMenuLeadsToEachJob() {
		Activity tab = find("13800000002");
		assertEquals(Friend_newsActivity.class.getName(), opens(tab, R.id.rl_friendnews));
		assertEquals(EduresActivity.class.getName(), opens(tab, R.id.rl_edures));
		assertEquals(SchoolRecommendActivity.class.getName(), opens(tab, R.id.rl_schoolrec));
		assertEquals(BookrackActivity.class.getName(), opens(tab, R.id.rl_book));
		assertEquals(CaptureActivity.class.getName(), opens(tab, R.id.rl_scan));
	}

	static File qr(String text) throws Exception {
		// Encodes a 300×300 QR matrix and writes it as black and white pixels into a temporary
		// PNG, so the capture screen has a real picture to decode.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++)
			for (int y = 0; y < m.getHeight(); y++)
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
		File f = File.createTempFile("qrcode", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		return f;
	}

	static Button button(View v, String text) {
		// Searches the view tree depth first for the first Button whose text equals `text`, and
		// returns null if there is none.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	@Test
	public void scanAQrCodeOpensItsPage() throws Exception {
		Activity tab = find("13800000002");
		tab.findViewById(R.id.rl_scan).performClick();
		Activity capture = Host.settle(tab, 300);
		assertEquals(CaptureActivity.class, capture.getClass());
		// the user picks a picture of the code
		button(capture.getWindow().getDecorView(), "从相册选取").performClick();
		// Choosing the album starts a GET_CONTENT request for a result; the result fed back is a
		// file Uri of the QR picture.
		ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		String url = "http://wonder.example:9700/page/wonder/about_us.aspx";
		shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr("open_url_no_args-" + url))));
		// After decoding, the capture screen finishes, and its result is handed to the tab.
		assertTrue(capture.isFinishing());
		Host.returnResult(tab, capture);
		Activity page = Host.settle(tab, 300);
		assertEquals(HTML5WebActivity.class, page.getClass());
		assertEquals(url, FindHost.webUrl(page));
		// The web screen gets the decoded URL, and the stub server's page at that URL says 关于我们.
		assertTrue(FindHost.page(url).contains("关于我们"));
	}

	/** as CaptureActivity returns a code's text to the discover tab */
	static void scanned(Activity tab, String text) {
		// Clicks the scan row, takes the capture intent, and returns `text` as SCAN_RESULT
		// directly to the tab.
		tab.findViewById(R.id.rl_scan).performClick();
		Intent capture = next();
		shadowOf(tab).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.SCAN_RESULT, text));
	}

	static String dialog() {
		// Message of the most recent AlertDialog.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	/** each kind of code, for a teacher */
	@Test
	public void codesForATeacher() {
		Activity tab = find("13800000002");
		// An `ar_book-` code opens the bookrack and passes the whole scanned text as `scanResult`.
		scanned(tab, "ar_book-b001");
		Intent book = next();
		assertEquals(BookrackActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("ar_book-b001", book.getStringExtra("scanResult"));
		// A `no_args` code passes the URL unchanged, query included, with type "scanbro".
		scanned(tab, "open_url_no_args-http://wonder.example:9700/a.aspx?x=1");
		Intent h5 = next();
		assertEquals(HTML5WebActivity.class.getName(), h5.getComponent().getClassName());
		assertEquals("scanbro", h5.getStringExtra("type"));
		assertEquals("http://wonder.example:9700/a.aspx?x=1", h5.getStringExtra("Scan_Url"));
		// On the app's own host, `open_url_args-` appends role, pid, class_id and school_id for
		// teacher 10002, joined with "?" because the URL has no query yet.
		scanned(tab, "open_url_args-http://wonder.example:9700/a.aspx");
		assertEquals("the teacher's class and school are added", "http://wonder.example:9700/a.aspx?role=teacher&pid=10002&class_id=111&school_id=1",
				next().getStringExtra("Scan_Url"));
		scanned(tab, "open_url_args-http://shop.example:9700/a.aspx");
		assertEquals("another site's page gets none of them", "http://shop.example:9700/a.aspx", next().getStringExtra("Scan_Url"));
		// Teachers and principals are refused card codes with a dialog.
		scanned(tab, "add_cards-1234");
		assertEquals("老师或校长不能添加门禁", dialog());
		// Text that matches no rule is shown in a dialog.
		scanned(tab, "一段文字");
		assertEquals("一段文字", dialog());
		// A bare http URL with no browser installed starts nothing and shows a dialog instead.
		scanned(tab, "http://wonder.example:9700/b.aspx");
		assertNull(next());
		assertEquals("未找到浏览器，请下载安装浏览器", dialog());
		// with a browser on the device
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE), browser);
		scanned(tab, "http://wonder.example:9700/b.aspx");
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://wonder.example:9700/b.aspx", view.getDataString());
	}

	@Test
	public void pageCodeForAPrincipal() {
		Activity tab = find("13800000001");
		scanned(tab, "open_url_args-http://wonder.example:9700/a.aspx?x=1");
		// The URL already has a query, so the parameters are joined with "&"; a principal gets
		// role schooler and no class_id.
		assertEquals("http://wonder.example:9700/a.aspx?x=1&role=schooler&pid=10001&school_id=1", next().getStringExtra("Scan_Url"));
	}

	/** a guest sees no friend news, adds no book and is sent to log in for a page with his details */
	@Test
	public void codesForAGuest() {
		Activity tab = find(null);
		// Guests do not see the friend news row.
		assertEquals(View.GONE, tab.findViewById(R.id.rl_friendnews).getVisibility());
		// A guest's book code starts nothing and only shows a toast.
		scanned(tab, "ar_book-b001");
		assertNull(next());
		assertEquals("请先登录再添加图书！", ShadowToast.getTextOfLatestToast());
		// A page code that needs the user's details sends a guest to the login screen.
		scanned(tab, "open_url_args-http://wonder.example:9700/a.aspx");
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(IndexActivity.class.getName(), next().getComponent().getClassName());
	}
}
