/*
 * Tests of picking photos for a publish screen: the add cell, the album chooser and the photo grid
 * filled from the Screens media store, then previewing and dropping a photo on the zoom screen.
 * Together they check the limit of nine photos across picks. Screens settles the screens on its
 * back stack, so finishing a picker returns its result to the publish screen.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class PhotoPickerTest {

	/** on a publish screen: the add cell, "相册", then the first album; returns the album's photo grid */
	static Activity album(Screens s) {
		// The last cell of the grid is the add cell; no wait is needed because it opens a popup,
		// not a screen.
		s.item(R.id.gv_select_image, s.list(R.id.gv_select_image).getCount() - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		assertEquals(ImageBucketChooseActivity.class, s.settle(500).getClass());
		// Position 0 is the only album here, since gallery puts every picture in one bucket.
		return s.item(R.id.lv_bucket, 0, 500);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pickPreviewAndDropPhotosUpToNine() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		// Ten pictures in one album, one more than the limit allows.
		Screens.gallery("Camera", 10);
		Activity publish = s.click(R.id.imv_title, 500);
		Activity pick = album(s);
		assertEquals(ImageSelectActivity.class, pick.getClass());
		assertEquals("Camera", text(pick, R.id.tv_titletext));
		s.item(R.id.gridview, 0, 0);
		s.item(R.id.gridview, 1, 0);
		// The finish button counts picked photos against the maximum of nine.
		assertEquals("完成(2/9)", text(pick, R.id.finish_btn));
		assertEquals(publish, s.click(R.id.finish_btn, 500));
		// Two photos plus the add cell.
		assertEquals(3, s.list(R.id.gv_select_image).getCount());

		// Position 1 is the second photo, hence index 2 of 2; deleting it leaves 1 of 1.
		Activity zoom = s.item(R.id.gv_select_image, 1, 500);
		assertEquals(ImageZoomActivity.class, zoom.getClass());
		assertEquals("2/2", text(zoom, R.id.tv_zoom_index));
		zoom.findViewById(R.id.btn_zoom_delete).performClick();
		assertEquals("1/1", text(zoom, R.id.tv_zoom_index));
		assertEquals(publish, s.click(R.id.btn_zoom_back, 500));
		// One photo kept plus the add cell.
		assertEquals(2, s.list(R.id.gv_select_image).getCount());

		// with one photo kept, eight more may be picked
		album(s);
		// Nine taps against a remaining room of eight: the last tap is refused with a toast, and
		// the publish grid then holds nine photos without the add cell.
		for (int i = 0; i < 9; i++) {
			s.item(R.id.gridview, i, 0);
		}
		assertEquals("最多选择8张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(publish, s.click(R.id.finish_btn, 500));
		assertEquals("nine photos and no add cell", 9, s.list(R.id.gv_select_image).getCount());
	}
}
