/*
 * Plays one video from a local path or an "http:" URL inside a custom VideoView, with a top bar
 * and a control bar that hide 2 seconds after the last touch. playVideo2 sets the source and
 * starts updateThread, a Runnable that reposts itself on mHandler every 200 ms to refresh the seek
 * bar and the time labels. For network sources, buffering events pause playback and later resume
 * it, and they show or hide the loading view. The player is released in onPause, and onResume
 * rebuilds it once mVideoView1 has been set to null.
 */
package com.fennotix.arbook.activity.ar;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.VideoView;

public class MediaPlayer_Video extends Activity implements MediaPlayer.OnCompletionListener ,MediaPlayer.OnInfoListener,View.OnClickListener{
	// view
	private VideoView mVideoView1;
	private RelativeLayout layout_a,rl_bar;
	private LinearLayout layout_loading;
	private TextView tv_total, tv_current, tv_name;
	private ImageView imv_back;
	private ImageButton btn_a;
	private SeekBar seekBar_a;
	
	
	//
	private String path;
	/**
	 * Set only when a buffering start paused playback, so a buffering end resumes only what
	 * buffering stopped.
	 */
	private boolean needResume;
	private int position;
	/**
	 * Holds NET_VIDEO or NATIVE_VIDEO, chosen in playVideo2 and read by onInfo.
	 */
	private int type;
	
	//Log
	private final String tag = "MediaPlayer_Video";
	
	private final int NET_VIDEO = 0x112;
	private final int NATIVE_VIDEO = 0x113;

	/**
	 * Binds views and starts playback, then schedules the first auto-hide of the bars.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		path = getIntent().getStringExtra("path");
		position=getIntent().getIntExtra("position", 0);
		rl_bar = (RelativeLayout) findViewById(R.id.rl_bar);
		imv_back = (ImageView) findViewById(R.id.imv_back);
		
		mVideoView1 = (VideoView) findViewById(R.id.surface);
		// 播放器控制条
		layout_a = (RelativeLayout) findViewById(R.id.layout_player_a);
		layout_loading = (LinearLayout) findViewById(R.id.layout_video_loading);
		tv_total = (TextView) findViewById(R.id.mediacontroller_time_total);
		tv_current = (TextView) findViewById(R.id.mediacontroller_time_current);
		tv_name = (TextView) findViewById(R.id.mediacontroller_file_name);
		// 进度条
		seekBar_a = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		// 播放/暂停按钮
		btn_a = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
		btn_a.setOnClickListener(mClickListener);

		seekBar_a.setOnSeekBarChangeListener(barChangeListener);
		playVideo2(path);
		endGesture();
		imv_back.setOnClickListener(this);
		this.fitScreen();
	}
	
	// 播放/暂停按钮点击
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		// Toggles between pause and start depending on the current state of the player.
		@Override
		public void onClick(View v) {
			if (mVideoView1 != null) {
				if (mVideoView1.isPlaying()) {
					pause();
				} else {
					start();
				}
			}
		}
	};
	
	@Override
    protected void onResume() {
        super.onResume();
        // mVideoView1 is null only after onPause has released it, so the first onResume after
        // onCreate does nothing.
        if (mVideoView1 == null) {
            mVideoView1=(VideoView) findViewById(R.id.surface);
            // Clears any pending poll before playVideo2 posts a new one.
            mHandler.removeCallbacks(updateThread);
            playVideo2(path);
        }
    }
	
	//屏幕适应
	private void fitScreen(){
		// rl_jingdu_bg and rl_jingdu are looked up here only because they are not kept as fields.
		SceenMannage smg=new SceenMannage(this);
		smg.RelativeLayoutParams(rl_bar, 0, 76, 0, 0, 0, 0);
		smg.RelativeLayoutParams(imv_back, 53, 53, 0, 30, 0, 0);
		
		smg.RelativeLayoutParams(layout_a, 0, 100, 0, 0, 0, 0);
		RelativeLayout rl_jingdu_bg=(RelativeLayout) findViewById(R.id.rl_jingdu_bg);
		smg.RelativeLayoutParams(rl_jingdu_bg, 0, 50, 50, 0, 0, 0);
		RelativeLayout rl_jingdu=(RelativeLayout) findViewById(R.id.rl_jingdu);
		smg.RelativeLayoutParams(rl_jingdu, 0, 50, 50, 0, 0, 0);
		smg.RelativeLayoutParams(btn_a, 73, 73, 0, 0, 0, 0);
	}


	/**
	 * The display name is the text after the last '/' and before the last '.'. For "/a/clip.mp4"
	 * it is "clip", and for "/a.b/clip" nameEnd(2) < nameStart(5), so the whole tail "clip" is
	 * used.
	 */
	private void playVideo2(String path) {
		// 取得名字
		int nameStart = path.lastIndexOf("/") + 1;
		int nameEnd = path.lastIndexOf(".");
		String name = path.substring(nameStart,
				nameEnd >= nameStart ? nameEnd : path.length());
		setName(name);
		// Only paths beginning with "http:" are played as a network URI; every other path is
		// played as a file path.
		if (path.startsWith("http:")) {
			type = NET_VIDEO;
			mVideoView1.setVideoURI(Uri.parse(path),false);
		} else {
			type = NATIVE_VIDEO;
			mVideoView1.setVideoPath(path,false);
		}
		mVideoView1.setOnCompletionListener(this);
		mVideoView1.setOnInfoListener(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Starts the 200 ms poll that keeps the seek bar and the time labels current.
		mHandler.post(updateThread);
	}

	/**
	 * Converts milliseconds to mm:ss with minutes taken mod 60, so hours are dropped: 3,725,000 ms
	 * gives 3725 s, which is 62 min 5 s and shows as "02:05".
	 */
	public String ShowTime(int time) {
		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	// 延时隐藏控制条
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from endGesture and hides both bars.
			if (msg.what == 1) {
				layout_a.setVisibility(View.GONE);
				rl_bar.setVisibility(View.GONE);
			}
		}
	};
	
	// 编写一个Runnable，轮询
	Runnable updateThread = new Runnable() {
		// Reposts itself every 200 ms, even while the view is released, and stops only when
		// removeCallbacks is called for it.
		@Override
		public void run() {
			if (mVideoView1 != null) {
				// The duration is reset on every tick, because it can be unknown until the source
				// is prepared.
				setDuration(mVideoView1.getDuration());
				int current = mVideoView1.getCurrentPosition();
				seekBar_a.setProgress(current);
				tv_current.setText(ShowTime(current));
			}
			mHandler.postDelayed(updateThread, 200);
		}
	};

	// 播放暂停2
	public void pause() {
		// Does nothing unless playback is running, so the icon changes only on a real pause.
		if (mVideoView1 != null && mVideoView1.isPlaying()) {
			mVideoView1.pause();
			btn_a.setImageDrawable(getResources().getDrawable(
					R.drawable.bofang_img_2x));// ">"
		}
	}

	/**
	 * Reposts the poller, since onCompletion removes it.
	 */
	public void start() {
		if (mVideoView1 != null) {
			mVideoView1.start();
			btn_a.setImageDrawable(getResources().getDrawable(
					R.drawable.zanting_bt_2x));// "||"
			if (mHandler != null) {
				mHandler.post(updateThread);
			}
		}
	}

	public void setName(String name) {
		tv_name.setText(name);
	}

	/**
	 * The seek bar's range is the duration in milliseconds, so a progress value is a position that
	 * can be passed straight to seekTo.
	 */
	public void setDuration(int duration) {
		seekBar_a.setMax(duration);
		tv_total.setText(ShowTime(duration));
	}

	// 拖动更新进度条
	SeekBar.OnSeekBarChangeListener barChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Holds the last position the user dragged to, starting at 0, and is applied only when the
		// drag ends.
		private int mProgress = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// 从用户操作发起的改变
			if (fromUser) {
				// Progress set by the poller has fromUser false and is ignored, so the 200 ms
				// updates never cause a seek.
				mProgress = progress;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// Seeks once, on release, instead of on every step of the drag.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mVideoView1 != null) {
				mVideoView1.seekTo(mProgress);
			}
		}
	};

	/**
	 * At the end of playback the icon switches to play and polling stops.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (btn_a != null) {
			btn_a.setImageDrawable(getResources().getDrawable(
					R.drawable.bofang_img_2x));// ">"
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(updateThread);
		}
	}

	/**
	 * Releasing here sets mVideoView1 to null, which tells onResume to rebuild the player.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		releaseMediaPlayer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeCallbacks(updateThread);
		}
		releaseMediaPlayer();
	}

	/**
	 * The null check makes a second call a no-op, for example onDestroy after onPause.
	 */
	private void releaseMediaPlayer() {
		if (mVideoView1 != null) {
			mVideoView1.release();
			mVideoView1 = null;
		}
	}

	// 遥控器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right seek 5 seconds; centre and enter toggle playback.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:// 左
			if (mVideoView1 != null) {
				int num = mVideoView1.getCurrentPosition();
				// Clamped at zero: a press at 3200 ms seeks to 0.
				if (num - 5000 >= 0) {
					mVideoView1.seekTo(num - 5000);
				} else {
					mVideoView1.seekTo(0);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:// 中间
		case KeyEvent.KEYCODE_ENTER:
			if (mVideoView1 != null) {
				if (mVideoView1.isPlaying()) {
					pause();
				} else {
					start();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
			if (mVideoView1 != null) {
				int num = mVideoView1.getCurrentPosition();
				int nums = mVideoView1.getDuration();
				// Seeks forward only when the jump stays within the duration: at 58,000 of 60,000
				// ms nothing happens.
				if (num + 5000 <= nums) {
					mVideoView1.seekTo(num + 5000);
				}
			}
			break;
		}
		// Passing every key to super keeps the default back and volume handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits, so the comparison works for multi-touch events
		// too.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (layout_a != null) {
				if (layout_a.getVisibility() != View.VISIBLE) {
					layout_a.setVisibility(View.VISIBLE);
				}
			}
			if (rl_bar != null) {
				if (rl_bar.getVisibility() != View.VISIBLE) {
					rl_bar.setVisibility(View.VISIBLE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			endGesture();
			break;
		}
		return super.onTouchEvent(event);
	}

	private void endGesture() {
		// 隐藏
		mHandler.removeMessages(1);
		// Removing any pending message first means only the most recent touch's 2000 ms timer can
		// hide the bars.
		mHandler.sendEmptyMessageDelayed(1, 2000);
	}
	
	/**
	 * False once the player has been released.
	 */
	private boolean isPlaying(){
		return  mVideoView1 != null && mVideoView1.isPlaying();
	}

	/**
	 * For local files any info event hides the loader; for streams only buffering start and end
	 * are handled. Returns true in every case.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (type == NATIVE_VIDEO) {
			layout_loading.setVisibility(View.GONE);
		} else {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (isPlaying()) {
					pause();
					// Remembers that buffering stopped playback, so the matching buffering end
					// calls start.
					needResume = true;
				}
				// 显示 loading
				layout_loading.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				endGesture();
				// Resumes only if this buffering pause did the pausing; a user pause stays paused.
				if(needResume){
					needResume = false;
					start();
				}
				// 隐藏 loading
				layout_loading.setVisibility(View.GONE);
				break;
			}
		}
		return true;
	}

	/**
	 * Only the back image is wired to this listener; it closes the player.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Plays the reverse slide animation on every exit path, including the back image.
	 */
	@Override  
    public void finish() {  
        super.finish();  
        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);  
    }
}
