/*
 * Robolectric tests of the AR reading screen and the video player it opens, driven through Host,
 * which starts each activity the app requests. The first test goes from a book on the rack into
 * MainActivity and checks its extras and buttons. The second calls the private playVideo callback
 * by reflection, as native code would, and follows the player through surface creation, play and
 * pause. The last checks the name the player derives from a network address.
 */
package com.fennotix.arbook.activity.ar;

import static com.fennotix.wonder_3manager.activity.arbook.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.ArPath;
import com.fennotix.wonder_3manager.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;

/** The AR screen runs on the native stand-in library (stubs/native): it starts, calls through and never recognises a page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void readsAnInstalledBookInAr() {
		Activity rack = downloaded();
		install(rack);
		cell(rack, 0).findViewById(R.id.rl_book_mengban).performClick();
		Activity ar = Host.settle(rack, 300);
		assertEquals(MainActivity.class, ar.getClass());
		// The AR screen must receive the storage root from ArPath as SDPATH, plus a resource name
		// whose folder there already holds page1.png.
		String root = new ArPath(rack).getParent_path();
		assertEquals(root, ar.getIntent().getStringExtra(MainActivity.SDPATH));
		assertTrue(new File(root, ar.getIntent().getStringExtra(MainActivity.RESOURCE_NAME) + "/page1.png").isFile());

		ar.findViewById(R.id.btn_stop_tracker).performClick();
		assertEquals("no page seen yet: lock waits", "请先扫描图册", ShadowToast.getTextOfLatestToast());
		ar.findViewById(R.id.btn_ar_backward).performClick();
		assertTrue(ar.isFinishing());
	}

	@Test
	public void playsAnArVideoFullScreen() throws Exception {
		Activity ar = Host.start(new Intent(Host.app(), MainActivity.class).putExtra(MainActivity.SDPATH, "/sdcard").putExtra(MainActivity.RESOURCE_NAME, "b001"));
		String clip = "/sdcard/b001/clip.mp4";
		// Registering a 65000 ms duration for this path lets the shadow player prepare it.
		// Sixty-five seconds is what the total-time label must then show, as 01:05.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(65000, 0));
		Method callback = MainActivity.class.getDeclaredMethod("playVideo", int.class, String.class);	// called by the native library
		callback.setAccessible(true);
		assertEquals("ok", callback.invoke(ar, 0, clip));
		Activity player = Host.settle(ar, 300);
		assertEquals(MediaPlayer_Video.class, player.getClass());
		assertEquals("clip", ((TextView) player.findViewById(R.id.mediacontroller_file_name)).getText().toString());

		VideoView video = (VideoView) player.findViewById(R.id.surface);
		// Robolectric creates no real surface, so each callback is told about the fake holder's
		// surface by hand; only then does the test expect the video to play.
		for (SurfaceHolder.Callback c : shadowOf(video).getFakeSurfaceHolder().getCallbacks())	// the window gives the view its surface
			c.surfaceCreated(shadowOf(video).getFakeSurfaceHolder());
		Host.settle(player, 300);
		assertTrue(video.isPlaying());
		assertEquals("01:05", ((TextView) player.findViewById(R.id.mediacontroller_time_total)).getText().toString());
		player.findViewById(R.id.mediacontroller_play_pause).performClick();
		assertFalse(video.isPlaying());
		player.findViewById(R.id.imv_back).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void namesANetworkVideoWhoseAddressHasNoDot() {
		Activity player = Host.start(new Intent(Host.app(), MediaPlayer_Video.class).putExtra("path", "http://video.example:9700/clips/42"));
		// With no dot after the last slash, the whole final segment, 42, is the name. The dot in
		// the host name plays no part.
		assertEquals("42", ((TextView) player.findViewById(R.id.mediacontroller_file_name)).getText().toString());
	}
}
