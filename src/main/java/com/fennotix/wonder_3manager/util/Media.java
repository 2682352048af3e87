/*
 * Records voice messages as AMR files with MediaRecorder and plays audio files with MediaPlayer,
 * holding at most one recorder and one player at a time. Starting a recording stops the current
 * one, and starting playback releases the previous player. The completion and error callbacks
 * notify the optional IPlayer and then release the player.
 */
package com.fennotix.wonder_3manager.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Random;

/**
 * 语音录制（MediaRecorder，AMR）与播放（MediaPlayer）。
 * 录音存在 recordpath，收到的语音由 FTP 下载到 receivepath。
 */
public class Media {

	private static final String TAG = "Media";
	/**
	 * The root audio folder on external storage; the receive and record folders sit beneath it.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getPath()
			+ "/new_wonderManager/Audio";
	/** 收到的语音保存目录 */
	public static String receivepath = ROOT + "/receive";
	/** 自己录的语音保存目录 */
	public static String recordpath = ROOT + "/record";

	private MediaRecorder recorder;
	private MediaPlayer player;
	private File saveFile;
	private IPlayer iPlayer;

	public Media() {
	}

	public void setiPlayer(IPlayer iPlayer) {
		this.iPlayer = iPlayer;
	}

	/**
	 * 开始录音，返回录音文件路径（录音失败时文件不存在，上传会失败）。文件名带时间和随机数，
	 * FTP 上不会重名。
	 */
	public String startRecord() {
		// Stopping first releases any earlier recorder before a new one is created.
		stopRecord();
		File dir = new File(recordpath);
		if (!dir.exists())
			dir.mkdirs();
		// The file name joins the current milliseconds and a random value from 0 to 9999, for
		// example voice_<millis>_42.amr.
		saveFile = new File(dir, "voice_" + System.currentTimeMillis() + "_"
				+ new Random().nextInt(10000) + ".amr");
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(saveFile.getAbsolutePath());
			// prepare is called only after the source, format, encoder and output file are set,
			// which is the order MediaRecorder requires.
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e(TAG, "startRecord", e);
			// On failure the recorder is released and nulled, so getMaxAmplitude returns 0 and
			// stopRecord does nothing, while the path is still returned.
			releaseRecorder();
		}
		return saveFile.getAbsolutePath();
	}

	/** 停止录音 */
	public void stopRecord() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 录音时间太短时 stop 会抛异常，文件无效
				Log.e(TAG, "stopRecord", e);
			}
			releaseRecorder();
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/** 当前（最近一次）录音文件；还没录过时是一个不存在的文件 */
	public File getsaveFilePath() {
		// Before any recording exists, this returns a File named ".none" in the record folder
		// instead of null.
		return saveFile != null ? saveFile : new File(recordpath, ".none");
	}

	/** 录音音量（0..32767），没在录音时为 0 */
	public int getMaxAmplitude() {
		if (recorder == null)
			return 0;
		try {
			return recorder.getMaxAmplitude();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * 播放 path，先停掉正在播放的。完成时回调 listener 和 IPlayer.onCompletion，出错时回调
	 * IPlayer.onError。
	 */
	public void startPlay(String path, final MediaPlayer.OnCompletionListener listener) {
		stopPlay();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null)
					listener.onCompletion(mp);
				if (iPlayer != null)
					iPlayer.onCompletion();
				// Releasing the player after the callbacks leaves the field null once playback has
				// finished.
				stopPlay();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (iPlayer != null)
					iPlayer.onError();
				stopPlay();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e(TAG, "startPlay " + path, e);
			stopPlay();
			if (iPlayer != null)
				iPlayer.onError();
		}
	}

	/** 停止播放 */
	public void stopPlay() {
		if (player != null) {
			// The field is cleared first so later calls see no player; the local reference is then
			// stopped and released.
			MediaPlayer p = player;
			player = null;
			try {
				// stop is called only while the player is playing; in a bad state both isPlaying
				// and stop can throw IllegalStateException, which is caught below.
				if (p.isPlaying())
					p.stop();
			} catch (IllegalStateException e) {
				// 未准备好时不能 stop
			}
			p.release();
		}
	}
}
