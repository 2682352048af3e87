/*
 * Runs an augmented-reality camera screen whose tracking, rendering and video playback are done in
 * native code reached through the native methods declared here. onCreate reads a path and resource
 * name from the launching intent, initializes EasyAR, hands both strings to nativeInit, and mounts
 * a GLView that draws through the static GL callbacks. The bottom buttons send lock, pause/resume
 * and nativeall commands only while native code reports a video that is active. A background
 * thread polls nativeIsLeave every 500 ms and, through a main-thread Handler, resets the pause
 * button. onDestroy stops that thread before native teardown.
 */
package com.fennotix.arbook.activity.ar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.easyar.engine.EasyAR;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.GLView;
import com.fennotix.wonder_3manager.widget.Renderer;

public class MainActivity extends Activity implements View.OnClickListener {

	static {
		// Runs when the class is loaded, so both libraries are present before any native method
		// below can be called.
		System.loadLibrary("EasyAR");
		System.loadLibrary("HelloAR");
	}
	private RelativeLayout rl_ar_bar,rl_ar_bottom;
	private Button btn_ar_backward,btn_stop_resume,btn_stop_tracker,btn_all;
	private TextView tv_ar_back;
	

	private final String tag = "my_ar_log";
	
	private Activity activity;
	
	//后台传过来的参数
	private String sdpath;
	private String resource_name;
	
	
	/**
	 * Mirrors the native play state: true while the video plays, and it is sent to
	 * nativeVideoContinue after each toggle.
	 */
	private boolean is_play = true;
	/**
	 * True while tracking is not locked; each flip of this flag is paired with exactly one
	 * nativeLock call.
	 */
	private boolean is_tracker = true;
	
	public static final String SDPATH = "sdpath";
	public static final String RESOURCE_NAME = "resource_name";
	private static final String key = "YOUR_EASYAR_KEY";

	
	/**
	 * Order matters here: initData must fill sdpath and resource_name before nativeInit receives
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Keeps the display awake for as long as this window is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity=this;
		initData();
		EasyAR.initialize(this, key);
		nativeInit(sdpath,resource_name);
		GLView glView = new GLView(this);
		glView.setRenderer (new Renderer());
		// Places the GL surface above other media surfaces, so the camera render shows over the
		// preview container.
		glView.setZOrderMediaOverlay(true);
		
		((ViewGroup) this.findViewById(R.id.preview)).addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// Passes true only for ROTATION_0; ROTATION_90, 180 and 270 all pass false.
		nativeRotationChange(this.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);
		
		rl_ar_bar=(RelativeLayout) findViewById(R.id.rl_ar_bar);
		btn_ar_backward=(Button) findViewById(R.id.btn_ar_backward);
		tv_ar_back=(TextView) findViewById(R.id.tv_ar_back);
		
		rl_ar_bottom=(RelativeLayout) findViewById(R.id.rl_ar_bottom);
		btn_stop_tracker=(Button) findViewById(R.id.btn_stop_tracker);
		btn_stop_resume=(Button) findViewById(R.id.btn_stop_resume);
		btn_all=(Button) findViewById(R.id.btn_all);
		
		btn_ar_backward.setOnClickListener(this);
		tv_ar_back.setOnClickListener(this);
		btn_stop_tracker.setOnClickListener(this);
		btn_stop_resume.setOnClickListener(this);
		btn_stop_resume.setBackgroundResource(R.drawable.zanting_bt_2x);
		btn_all.setOnClickListener(this);
		
		fitScreen();
		// Polling starts last, after every button has been bound.
		thread.start();
	}
	
	/**
	 * Opens MediaPlayer_Video using the "path" and "position" extra names that activity reads; the
	 * return value is always "ok".
	 */
	private String playVideo(int position,String path) {
		Intent intent = new Intent(activity, MediaPlayer_Video.class);
		intent.putExtra("path", path);
		intent.putExtra("position",position);
		activity.startActivity(intent);
		return "ok";
	}


	/**
	 * Both values may be null when the launching intent lacks the extras.
	 */
	private void initData(){
		
		Intent intent=getIntent();
		sdpath=intent.getStringExtra(MainActivity.SDPATH);
		resource_name=intent.getStringExtra(MainActivity.RESOURCE_NAME);
		Log.e("my_ar_log", resource_name);
	}

	/**
	 * Back controls always finish; every other button first needs native code to report both a
	 * video and an active state.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_ar_backward||v.getId()==R.id.tv_ar_back){
			finish();
		}else{
			if(nativehasvideo() && nativeisactive()){
				switch (v.getId()) {
				case R.id.btn_stop_tracker:
					// A false is_tracker means locked, so the checked image is shown.
					if(is_tracker){
						btn_stop_tracker.setBackgroundResource(R.drawable.suoding_check_bt_2x);
						is_tracker=false;
					}else{
						btn_stop_tracker.setBackgroundResource(R.drawable.suoding_nor_bt_2x);
						is_tracker=true;
					}
					nativeLock();
					break;

				case R.id.btn_stop_resume:
					// When playback was running, the button switches to the play image and
					// playback is paused, and the reverse when it was paused.
					if(is_play){
						btn_stop_resume.setBackgroundResource(R.drawable.bofang_bt_2x);
						is_play=false;
					}else{
						btn_stop_resume.setBackgroundResource(R.drawable.zanting_bt_2x);
						is_play=true;
					}
					nativeVideoContinue(is_play);
					break;
				case R.id.btn_all:
					nativeall();
					break;
				default:
					break;
				}
			}else{
				Toast.makeText(activity, "请先扫描图册",Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	//-------------native方法-------------------
	
	private native boolean nativeInit(String sdpath,String path);
	private native void nativeDestory();
	public static native void nativeInitGL();//opengl
	public static native void nativeResizeGL(int w, int h);
	public static native void nativeRender();
	private native void nativeLock();
	private native void nativeStop();
	private native void nativeStopzz();
	private native void nativeVideoContinue(boolean isCotinue);
	private native boolean nativehasvideo();
	private native boolean nativeIsLeave();
	private native boolean nativeisactive();
	private native void nativeall();
	//横屏竖屏
	private native void nativeRotationChange(boolean portrait);
	//--------------------------------
	
	
	//ar 开线程监听是否有视频视图
	private long sleep_time=500;
	/**
	 * Message code that resetHandler handles by calling reset.
	 */
	public final int RESET=0;
	private Thread thread=new Thread(new Runnable() {
		@Override
		public void run() {//判断视图是否不存在，更改播放状态
			while(!Thread.currentThread().isInterrupted()){
				try {
					Thread.sleep(sleep_time);
					// nativeIsLeave is called off the UI thread, so the view update is handed to
					// resetHandler instead of being done here.
					if(nativeIsLeave()){
						resetHandler.sendEmptyMessage(RESET);
					}
					
				} catch (InterruptedException e) {
					// Interruption during sleep ends the loop; an interrupt that arrives at any
					// other point is caught by the loop condition.
					return;
				}
			}
		}
	});
	
	/**
	 * Returns the pause button and is_play to the playing state; the null check covers a message
	 * that arrives before the view is bound.
	 */
	private void reset(){
		if(btn_stop_resume!=null){
			btn_stop_resume.setBackgroundResource(R.drawable.zanting_bt_2x);
			is_play=true;
		}	
	}
	
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the UI thread and may touch views.
	 */
	private Handler resetHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESET:
				reset();
				break;

			default:
				break;
			}
		}
	};
	
	//监听屏幕变化
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Same portrait test as in onCreate, re-sent to native code after each configuration
		// change.
		nativeRotationChange(this.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0);
	}

	
	//生命周期
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupt and then join, so the poller can no longer call nativeIsLeave once
        // nativeDestory has run.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the failed join cleared.
            Thread.currentThread().interrupt();
        }
        nativeDestory();
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        // The EasyAR engine follows the activity lifecycle through onResume and onPause.
        EasyAR.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	EasyAR.onPause();
    }
    
    //自适应屏幕
    private void fitScreen(){
    	// Scales both bars and the four buttons with SceenMannage; each row of numbers is passed
    	// through unchanged.
    	SceenMannage smg=new SceenMannage(activity);
		smg.RelativeLayoutParams(rl_ar_bar, 0, 76, 0, 0, 0, 0);
		smg.RelativeLayoutParams(btn_ar_backward, 53, 53, 0, 30, 0, 0);
		
		smg.RelativeLayoutParams(rl_ar_bottom, 0, 76, 0, 0, 0, 0);
		smg.RelativeLayoutParams(btn_stop_tracker, 60, 60, 0, 191, 0, 0);
		smg.RelativeLayoutParams(btn_all, 60, 60, 0, 0, 191, 0);
		smg.RelativeLayoutParams(btn_stop_resume, 60, 60, 0, 0, 0, 0);
    }
    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the overridden finish, so the lock restore and the exit animation both
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns false for every key and never calls super.
		return false;
	}
	
	
	/**
	 * Every activity started from here, including the video player, uses the slide-in animation.
	 */
	@Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }
	
    @Override  
    public void finish() {  
        super.finish(); 
        // If the user left tracking locked, one more nativeLock call evens out the pairing, so
        // native state matches is_tracker being true again.
        if(!is_tracker){
        	btn_stop_tracker.setBackgroundResource(R.drawable.suoding_nor_bt_2x);
			is_tracker=true;
			nativeLock();
        }
        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);  
    }
}
