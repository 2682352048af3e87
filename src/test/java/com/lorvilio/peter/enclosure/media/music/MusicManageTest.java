/*
 * Plays a local file through MusicManage, whose calls start LocalMusicService, and checks the
 * service's static player after each call. runStarts plays the system's part: it turns each
 * started-service intent into a start command on one created service, then idles the main looper.
 * A receiver on the progress action records the total length the service reports.
 */
package com.lorvilio.peter.enclosure.media.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fennotix.wonder_3manager.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicManageTest {

	/**
	 * Kept across runStarts calls, so each later intent reaches the service created by the first.
	 */
	private ServiceController<LocalMusicService> service;

	/** as Android does: the first start creates the service, later starts reach the same one */
	@SuppressWarnings("unchecked")
	private void runStarts(Application app) {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (service == null)
				service = (ServiceController<LocalMusicService>) (ServiceController<?>) Robolectric.buildService(LocalMusicService.class, i).create();
			// Delivers the intent with flags 0 and start id 1.
			service.withIntent(i).startCommand(0, 1);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
	}

	@Test
	public void playsPausesAndStopsALocalFile() throws Exception {
		Application app = Host.app();
		// An empty file is enough, because ShadowMediaPlayer takes the length, 180000 ms, from the
		// info registered for this path.
		File song = new File(FileUtil.getMusicPath("song.mp3"));
		song.getParentFile().mkdirs();
		song.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
		int[] total = new int[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent in) {
				// Stays -1 if the broadcast lacks a total.
				total[0] = in.getIntExtra("total", -1);
			}
		}, new IntentFilter("cn.com.karl.progress"));

		MusicManage.play(app, "song.mp3");
		runStarts(app);
		assertTrue(LocalMusicService.mp.isPlaying());
		assertEquals(180000, total[0]);
		MusicManage.pause(app);
		runStarts(app);
		assertFalse(LocalMusicService.mp.isPlaying());
		MusicManage.play(app, "song.mp3");
		runStarts(app);
		assertTrue("the same file goes on", LocalMusicService.mp.isPlaying());
		MusicManage.stop(app);
		runStarts(app);
		assertFalse(LocalMusicService.mp.isPlaying());
		// Stopping also resets the position to 0.
		assertEquals(0, LocalMusicService.mp.getCurrentPosition());
	}
}
