/*
 * Background service that plays one audio file at a time from a path sent in its start intent and
 * reports progress by broadcast. Each start intent carries op 1, 2 or 3 for play, pause or stop.
 * Play resumes the current player when the path equals the last one loaded successfully; otherwise
 * it resets the player and loads the new file. While playing, a handler task broadcasts position
 * and duration every 200 ms, and a registered receiver seeks to a percentage sent by a seek bar.
 * The player sits in a public static field shared with any code that reads it.
 */
package com.lorvilio.peter.enclosure.media.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

public class LocalMusicService extends Service {
	private int op = -1;
	private String path;
	private String prePath;
	/**
	 * Set to null after release or a failed load, so every use checks for null first.
	 */
	public static MediaPlayer mp;
	private SeekBarBroadcastReceiver receiver;

	private static final int PLAYING = 1;
	private static final int PAUSE = 2;
	private static final int STOP = 3;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		receiver = new SeekBarBroadcastReceiver();
		// Receives seek requests that carry a seekBarPosition percentage from 0 to 100.
		IntentFilter filter = new IntentFilter("cn.com.karl.seekBar");
		registerReceiver(receiver, filter);
		mp = new MediaPlayer();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (mp != null) {
			stop();
			mp.release();
			mp = null;
		}
		handler.removeCallbacks(r);
		/**
		 * 这一步很重要，销毁的时候就要移除了，
		 * 不然如果在拖动滚动条的时候销毁了线程，那么广播接收器就已经销毁了，
		 * 这样再接受广播的时候就会出现异常
		 */
		unregisterReceiver(receiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A system restart can deliver a null intent; it maps to -1, which matches no case.
		op = intent != null ? intent.getIntExtra("op", -1) : -1;
		switch (op) {
		case PLAYING:
			path = intent.getStringExtra("path");
			play();
			break;
		case PAUSE:
			pause();
			break;
		case STOP:
			stop();
			break;
		}
	}

	private void play() {
		if (path != null && !path.equals("")) {
			// Removing before posting keeps a single progress task running when play is called
			// repeatedly.
			handler.removeCallbacks(r);
			handler.post(r);
			// Same path as the last successful load: resume without reloading, as after a pause.
			if (path.equals(prePath)) {
				if (mp != null) {
					mp.start();
				}
			} else {
				try {
					if (mp == null) {
						mp = new MediaPlayer();
					}
					// reset returns the player to idle, which setDataSource requires after earlier
					// playback.
					mp.reset();
					mp.setDataSource(path);
					mp.prepare();
					mp.start();
				} catch (Exception e) {
					e.printStackTrace();
					mp.stop();
					mp.release();
					mp = null;
					Log.i("LocalMusicService", "path="+path);
					Toast.makeText(LocalMusicService.this, "未找到音乐文件",
							Toast.LENGTH_SHORT).show();
				}
				// prePath is kept only when loading succeeded, so a failed path is loaded again
				// next time rather than resumed.
				prePath = (mp != null) ? path : null;
			}
		}
	}

	private void pause() {
		if (mp != null) {
			mp.pause();
		}
		System.out.println("音乐已经暂停");
	}

	private void stop() {
		if (mp != null) {
			mp.stop();
			try {
				// After stop the player must be prepared again before start or seekTo. Preparing
				// here lets a later play of the same path start from 0.
				mp.prepare();
				mp.seekTo(0);
				System.out.println("音乐已经停止");
				handler.removeCallbacks(r);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 实时更新进度条的任务，每隔200毫秒发送一条广播
	 */
	Handler handler = new Handler();
	Runnable r = new Runnable() {
		public void run() {
			if (mp != null) {
				int position = mp.getCurrentPosition(); // 当前播放位置
				int total = mp.getDuration(); // 总长度
				Intent intent = new Intent("cn.com.karl.progress");

				intent.putExtra("position", position);
				intent.putExtra("total", total);
				sendBroadcast(intent);
			}

			// Reschedules itself even while mp is null, so the task runs until removeCallbacks
			// stops it.
			handler.postDelayed(r, 200);
		}
	};
	
	/**
	 * 接收拖动滚动条消息的广播接收器，如果滚动条位置发生变化，获取进度条当前值，
	 * 并更新播放器的播放位置
	 */
	private class SeekBarBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int seekBarPosition = intent.getIntExtra("seekBarPosition", 0);
			if (mp == null) {
				return;
			}
			// Converts the percentage to milliseconds with int arithmetic, multiplying first to
			// keep precision. Example: duration 180000 and position 50 gives 180000*50/100 =
			// 90000.
			mp.seekTo(mp.getDuration() * seekBarPosition / 100);
			System.out.println("-----mp.getDuration()--------"
					+ mp.getDuration());
		}
	}

}
