/*
 * Static front end that sends start intents to LocalMusicService with op 1, 2 or 3 and records the
 * last play or pause request in a shared flag. play turns a bare file name into a full path
 * through FileUtil.
 */
package com.lorvilio.peter.enclosure.media.music;

import android.content.Context;
import android.content.Intent;

public class MusicManage {

	public static final int PLAY = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;
	public static int flag = PAUSE;

	/**
	 * 播放
	 */
	public static void play(Context context, String musicName) {
		flag = PLAY;
		Intent intent = new Intent(context, LocalMusicService.class);
		intent.putExtra("op", 1);
		intent.putExtra("path", FileUtil.getMusicPath(musicName));
		context.startService(intent);
	}

	/**
	 * 暂停
	 */
	public static void pause(Context context) {
		flag = PAUSE;
		Intent intent = new Intent(context, LocalMusicService.class);
		intent.putExtra("op", 2);
		context.startService(intent);
	}

	/**
	 * 停止
	 */
	public static void stop(Context context) {
		// flag is not updated here, so it still reads PLAY after a stop.
		Intent intent = new Intent(context, LocalMusicService.class);
		intent.putExtra("op", 3);
		context.startService(intent);
	}

}
