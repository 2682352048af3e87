/*
 * Startup screen that checks for a newer app build, offers to download and install it, and then
 * sends the user to either the index screen or the tabbed main screen. reuestData posts the update
 * check, and its reply reaches mHandler, which compares version codes and either shows the update
 * dialog or calls getHandler. getHandler starts a looper thread that refreshes friend lists and
 * offline messages for a cached login, may post a fresh login, and holds for at least two seconds.
 * It then forwards a result code to mmHandler, which opens the next screen and finishes this one.
 * The dialog buttons, back-key handling and download listener share two cached values: the
 * "ISDownloading" flag and the "update_app_key" timestamp of the last time the user skipped an
 * optional update.
 */
package com.fennotix.wonder_3manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.lorvilio.peter.proUtil.CheckNet;
import com.tools.httputils.download.download.DownloadInfo;
import com.tools.httputils.download.download.DownloadManager;
import com.tools.httputils.download.download.DownloadService;
import com.tools.httputils.download.listener.DownloadListener;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.TabActivity;
import com.fennotix.wonder_3manager.activity.base.BaseNoFinishAnimActivity;
import com.fennotix.wonder_3manager.apUpdate.APPUtil;
import com.fennotix.wonder_3manager.apUpdate.AppPath;
import com.fennotix.wonder_3manager.bean.mine.AppUpdateBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.control.appupdate.AppUpdateControl;
import com.fennotix.wonder_3manager.db.ClassMemberListService;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.db.GroupInfoService;
import com.fennotix.wonder_3manager.db.GroupListService;
import com.fennotix.wonder_3manager.net.NetOperate;
import com.fennotix.wonder_3manager.service.GetFriendList2;
import com.fennotix.wonder_3manager.service.GetFriendList_schooler;
import com.fennotix.wonder_3manager.service.GetOfflineMessage;
import com.fennotix.wonder_3manager.service.LoginService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.NetUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LodgingActivity extends BaseNoFinishAnimActivity {
	private Activity activity;
	/**
	 * Reads and writes below address values by a file name plus a key, such as "UserInfo"/"uname",
	 * through these two helpers.
	 */
	private CacheGet cacheGet = new CacheGet();
	private CachePut cachePut = new CachePut();
	private LinearLayout ll_xiazai,ll_qz_xiazai;
	private TextView tv_current_version,tv_update_content;
	/**
	 * The update dialog built by PopAppUpdate; it stays null until that method runs, so isShowing
	 * and dismiss test it first.
	 */
	private AlertDialog ad;
    private Button set,cancel,qzUpdate;  //更新  |  取消  |  强制更新
	private Window window;
	private AppUpdateControl appUpdateControl;
	private ProgressBar number_bar;
	private DownloadManager downloadManager;
	private DownloadInfo downloadInfo;
	/**
	 * Download directory, set in download() and read again in onFinish to build the path of the
	 * finished package.
	 */
	private String AppPath;
	private String oldTime;
	private String currentTime;
	/**
	 * Millis of the last skipped optional update. Zero means no skip is recorded, and both
	 * starting a download and a download error write zero.
	 */
	private long CLongTime = 0;
	private AppUpdateBean upBean = new AppUpdateBean(); // 版本更新bean
	private String TAG = getClass().getSimpleName();

	//退出赋值时间
	 private long temptime;
	/**
	 * Finishing after startActivity removes this screen from the back stack, so back from the main
	 * screen does not return here.
	 */
	public void toMain(){
		Intent intent = new Intent();
		intent.setClass(this, TabActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Created with the activity on the main thread, so navigation always runs there. Codes 1, 1001
	 * and 504 open the main screen, code 0 opens the index screen, and code 1000 shows msg.obj as
	 * a toast before opening the index screen. LoginService is given this handler, so its replies
	 * arrive here directly.
	 */
	private Handler mmHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				toIndex();
				break;
			case 1:
				toMain();
				break;
			case 1000:
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				toIndex();
				break;
			case 1001:
				toMain();
				break;
			case 504:
				toMain();
				break;
			}
		}

	};

	public void toIndex() {
		Intent Indexintent = new Intent();
		Indexintent.setClass(this, IndexActivity.class);
		startActivity(Indexintent);
		finish();
	}

	private boolean isQzEdit = false;
    /**
     * Receives the update-check reply. Code 200 carries an AppUpdateBean, while 500 and 504 go
     * straight on to the normal startup path.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (appUpdateControl != null) {
				// reuestData sets a 5-second timeout for the first check. After any reply, the
				// same control uses 60 seconds for later requests.
				appUpdateControl.setTimeout(60*1000);
			}

			switch (msg.what) {
			case 200:
				upBean = (AppUpdateBean) msg.obj;  // 更新信息

				int ver_code = upBean.getVer_code();
				int app_code = getVersionCode(activity); // 当前版本号
				// Only a strictly higher server code prompts. For example, server 12 against
				// installed 11 shows the dialog, while 11 against 11 continues startup.
				if(ver_code > app_code){
					if(upBean.getIs_up() .equals( "y")){
						// "y" picks the forced variant, whose dialog shows only the update button
						// row and no cancel.
						if(upBean.getIs_qzup().equals("y")){
							isQzEdit = true;
							PopAppUpdate(true, upBean);
						}else{
							CLongTime = cacheGet.getCacheLongG(activity, "user_update_app", "update_app_key");
							 	// The time since the last skip is split into whole days, hours and
							 	// minutes. For 5 h 30 min, diff is 19,800,000 ms, which gives 0
							 	// days and 5 hours, so the prompt shows again. After 3 hours,
							 	// startup continues without it.
							 	long diff = System.currentTimeMillis()- CLongTime;
							 		long days = diff / (1000 * 60 * 60 * 24);
									long hours = (diff-days* (1000 * 60 * 60 * 24))/(1000* 60 * 60);
									long l = (diff-days* (1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60 );

							// With no skip recorded, the optional prompt shows at once.
							if(CLongTime != 0){
								if(days > 0 || hours >= 4){
									isQzEdit = false;
									PopAppUpdate(false, upBean);
								}else{
									getHandler();
								}
							}else{
								isQzEdit = false;
								PopAppUpdate(false, upBean);
							}
						}
					}else if(upBean.getIs_up().equals("n")){
						getHandler();
					}
				}else{
					getHandler();
				}
				break;
			case 500:
				getHandler();
				break;
			case 504:
				getHandler();
				break;
			}
		}

    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadingwelcome);
		activity = this;
		// One download manager serves download(), both cancel dialogs and the listener, so all of
		// them address tasks by the same URL.
		downloadManager = DownloadService.getDownloadManager(activity, 155966507);
		reuestData();

	}

	/**
	 * Without a network the update check is skipped entirely. Otherwise the control reports to
	 * mHandler, which then decides between the dialog and getHandler.
	 */
	public void reuestData(){
		if (CheckNet.checkNet(this)) {// 判断网络是否可用，是则肯定执行
			appUpdateControl = new AppUpdateControl(activity, mHandler, upBean);
			appUpdateControl.setTimeout(5 * 1000);
			appUpdateControl
					.setBaseControlInterface(appUpdateControl);
			appUpdateControl.postRequestParams();
		} else {
			getHandler();
		}
	}
	public void getHandler(){
		// The login type is read on the calling thread before the worker starts. Only the exact
		// value "login" takes the logged-in path.
		final String isLogin = cacheGet.getCacheStringG(getApplicationContext(), "login_type", "type");
		new Thread(new Runnable() {

			private long sleeptime = 2000;
			private long stime = 0;
			private long endtime = 0;
			private Handler trans_handler;

			@Override
			public void run() {
				// A Handler built with no looper argument needs a Looper on its thread, so prepare
				// must come before trans_handler is created. Looper.loop at the end keeps this
				// thread serving its messages.
				Looper.prepare();
				stime = System.currentTimeMillis();
				trans_handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						// Enforces a two-second minimum from thread start before navigating. If a
						// message arrives after 700 ms, the thread sleeps 1300 ms first, and a
						// message after 2500 ms is forwarded at once.
						endtime = System.currentTimeMillis();
						if(endtime - stime <sleeptime){
							try {
								Thread.sleep(sleeptime - endtime + stime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						switch (msg.what) {
						case 0:
							mmHandler.sendEmptyMessage(0);
							break;
						case 1:
							mmHandler.sendEmptyMessage(1);
							break;
						case 1000:
							// Code 1000 wipes the cached name, password, last-login day and login
							// type, so the next launch takes the not-logged-in path.
							cachePut.putCacheStringG(getApplicationContext(), "UserInfo", "uname", "");
							cachePut.putCacheStringG(getApplicationContext(), "UserInfo", "password", "");
							cachePut.putCacheStringG(getApplicationContext(), "UserInfo", "currenttime", "");
							cachePut.putCacheStringG(activity, "login_type", "type", "");
							Config.clearUserinfo(activity);
							mmHandler.obtainMessage(1000, msg.obj).sendToTarget();
							break;
						case 1001:
							mmHandler.sendEmptyMessage(1001);
							break;
						case 504:
							mmHandler.sendEmptyMessage(504);
							break;
						}
					}
				};
					if (TextUtils.equals(isLogin, "login")) {
						// trans_handler is passed to the friend-list requests, so their result
						// codes can reach it as well as the codes this thread sends.
						getfriendList(trans_handler);
						getOffline();
					// The value is written back as "login" before the day check, so this branch is
					// chosen again on the next start.
					cachePut.putCacheStringG(getApplicationContext(), "login_type", "type", "login");
					currentTime = CurrentTime();
					oldTime = cacheGet.getCacheStringG(getApplicationContext(), "UserInfo", "currenttime");
					if(NetUtil.isNetworkAvailable(LodgingActivity.this)){
						// A login already made on the same calendar day goes straight to the main
						// screen. On another day the stored credentials are posted again, and that
						// reply goes to mmHandler, bypassing the two-second hold.
						if(TextUtils.equals(currentTime, oldTime)){
							trans_handler.sendEmptyMessage(1);
						}else{
							boolean type = cacheGet.getCacheBooleanG(activity, "UserInfo", "is_other_login");
							String userid = cacheGet.getCacheStringG(getApplicationContext(), "UserInfo", "uname");
							String password = cacheGet.getCacheStringG(getApplicationContext(), "UserInfo", "password");
							LoginService login = new LoginService(activity,mmHandler);
							login.post(userid,password,type);
						}
					}else{
						// Offline, a cached login still opens the main screen without contacting
						// the server.
						trans_handler.sendEmptyMessage(1);
					}
				}else{
					// No cached login leads to the index screen.
					trans_handler.sendEmptyMessage(0);
				}
				Looper.loop();
			}
		}).start();

	}

	/** 获取离线消息*/
	public void getOffline(){
		NetOperate netOperate=new NetOperate(activity);
		netOperate.setiRequest(new GetOfflineMessage(activity));
		netOperate.offlineMessage();
	}

	/**获取当前时间 用于判断登录时间是否过期*/
	public String CurrentTime(){
		// Day-only format, so any two times on the same calendar day give equal strings for the
		// comparison in getHandler.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date  curDate   =  new  Date(System.currentTimeMillis());//获取当前时间
		String  str = formatter.format(curDate);
		return str;
	}

	/**获取好友列表*/
	public void getfriendList(Handler handler){
		// Accounts whose role is "schooler" make one request with "0". Every other role makes one
		// GetFriendList2 post per class id, each carrying the caller's handler, and an empty id
		// array sends no request.
		FriendListService friendListService = new FriendListService(activity);
		GroupInfoService groupService = new GroupInfoService(activity);
		GroupListService groupListService = new GroupListService(activity);
		ClassMemberListService classmemberListService = new ClassMemberListService(activity);

		NetOperate netOperate=new NetOperate(activity);

		UserInfoService userinfoService = new UserInfoService(activity);
		String roles = userinfoService.getUserRole(activity);
		if(TextUtils.equals(roles, "schooler")){
			netOperate.setiRequest(new GetFriendList_schooler(activity));
			netOperate.friendList("0");
		}else{
			String[] classids = userinfoService.getAllClassids();
			for(int i=0;i<classids.length;i++){
				final GetFriendList2 getFriendList2 = new GetFriendList2(activity, handler,classids[i]) ;
				getFriendList2.post(classids[i]);
			}
		}
	}

	/**
	 * 弹出App更新弹出框
	 * */
	public void PopAppUpdate(boolean isQzUpdate,final AppUpdateBean bean) {

		// The dialog cannot be cancelled, so the back key reaches keylistener instead of closing
		// it. Any exception from show is swallowed, and setup still continues.
		ad = new AlertDialog.Builder(activity).setOnKeyListener(keylistener).setCancelable(false).create();
		ad.setCanceledOnTouchOutside(false); //点击屏幕其他区域不关闭dialog
		try{
			ad.show();
		}catch(Exception ex){
		}

		window = ad.getWindow();
		// The custom layout is applied to the window after show, replacing the builder's default
		// content.
		window.setContentView(R.layout.app_alertdialog);

		tv_current_version = (TextView)window.findViewById(R.id.tv_current_version);
		tv_update_content = (TextView)window.findViewById(R.id.tv_update_content);
		ll_xiazai = (LinearLayout) window.findViewById(R.id.ll_xiazai);
		ll_qz_xiazai = (LinearLayout) window.findViewById(R.id.ll_qz_xiazai);
		number_bar = (ProgressBar)window.findViewById(R.id.number_bar);
		set = (Button) window.findViewById(R.id.set);
		cancel = (Button) window.findViewById(R.id.cancel);
		qzUpdate = (Button) window.findViewById(R.id.qzUpdate);
		tv_current_version.setText("最新版本:" + bean.getVer());
		tv_update_content.setText(bean.getRemark());
		// The forced variant shows only the forced-update row, and the optional one shows the
		// update and cancel row. The progress bar stays hidden until a download starts.
		if(isQzUpdate){
			ll_xiazai.setVisibility(View.GONE);
			ll_qz_xiazai.setVisibility(View.VISIBLE);
			number_bar.setVisibility(View.GONE);
		}else{
			ll_xiazai.setVisibility(View.VISIBLE);
			ll_qz_xiazai.setVisibility(View.GONE);
			number_bar.setVisibility(View.GONE);
		}

		set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// On Wi-Fi the download starts at once, and the update row is swapped for the
				// progress bar. On other networks a confirmation dialog asks first.
				if (Config.isWifi(activity)) {
					cachePut.putCacheLongG(activity, "user_update_app", "update_app_key", 0);
					download("http://app-update.example:9700"+bean.getFile_path());
					number_bar.setVisibility(View.VISIBLE);
					ll_xiazai.setVisibility(View.GONE);
				} else {
					showDownDialog(bean);
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Skipping continues startup and records the current time, which suppresses the
				// optional prompt for the next four hours.
				dismiss();
				getHandler();
				cachePut.putCacheLongG(activity, "user_update_app", "update_app_key", System.currentTimeMillis());
			}
		});

		qzUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same flow as the optional update button, but it hides the forced row.
				if (Config.isWifi(activity)) {
					cachePut.putCacheLongG(activity, "user_update_app", "update_app_key", 0);
					download("http://app-update.example:9700"+bean.getFile_path());
					number_bar.setVisibility(View.VISIBLE);
					ll_qz_xiazai.setVisibility(View.GONE);
				} else {
					showDownQZDialog(bean);
				}
			}
		});
	}

	/**
	 * 弹出QZApp更新确认框
	 */
	public void showDownQZDialog(final AppUpdateBean bean) {
		// Confirming starts the forced download, and declining closes only this confirmation while
		// the update dialog stays open.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("旺豆新版本更新").setMessage("当前网路环境不是wifi是否下载更新")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cachePut.putCacheLongG(activity, "user_update_app", "update_app_key", 0);
						download("http://app-update.example:9700"+bean.getFile_path());
						number_bar.setVisibility(View.VISIBLE);
						ll_qz_xiazai.setVisibility(View.GONE);
					}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		dialog.show();

	}

	/**
	 * 弹出确认框
	 */
	public void showDownDialog(final AppUpdateBean bean) {
		// Same as showDownQZDialog, except that it hides the optional update row.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("旺豆新版本更新").setMessage("当前网路环境不是wifi是否下载更新")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cachePut.putCacheLongG(activity, "user_update_app", "update_app_key", 0);
						download("http://app-update.example:9700"+bean.getFile_path());
						number_bar.setVisibility(View.VISIBLE);
						ll_xiazai.setVisibility(View.GONE);
					}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		dialog.show();

	}

	/**
	 * 弹出确认框
	 */
	public void showDownZHDialog() {
		// Used during a forced download. Confirming clears the flag, deletes the task and its
		// file, and finishes the activity without continuing startup.
		AlertDialog dialogZH = new AlertDialog.Builder(activity)
				.setTitle("旺豆新版本更新").setMessage("正在下载中，是否退出下载...")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
						cachePut.putCacheBooleanG(activity, "UserDownload", "ISDownloading", false);
						downloadManager.removeSingleTaskandDelete("http://app-update.example:9700"+upBean.getFile_path());
						finish();
					}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		dialogZH.show();

	}

	public void showDialog() {
		// Used during an optional download. Confirming cancels and deletes the download, continues
		// startup, and stamps the skip time so the next four hours pass without a prompt.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("旺豆新版本更新").setMessage("正在下载中，是否放弃下载体验应用...")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
						cachePut.putCacheBooleanG(activity, "UserDownload", "ISDownloading", false);
						getHandler();
						downloadManager.removeSingleTaskandDelete("http://app-update.example:9700"+upBean.getFile_path());
						cachePut.putCacheLongG(activity, "user_update_app", "update_app_key", System.currentTimeMillis());
					}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		dialog.show();

	}

	/**
	 * 此dialog是否显示
	 */
	public boolean isShowing() {
		return ad != null ? ad.isShowing() : false;
	}

	/**
	 * dismissdialog
	 */
	public void dismiss() {
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}

	/**
	 * 获取APP的版本号
	 */
	public static int getVersionCode(Context context) {
	       // Returns 0 when the package lookup fails, so any positive server version code then
	       // counts as newer.
	       int versionCode = 0;
	        try {
	        	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        	versionCode = pi.versionCode;
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        return versionCode;

	    }

	/**
	 * Refreshed from the cache on each handled back press, because only the download code and
	 * listener update the stored flag.
	 */
	private boolean isXiaZaiZhong = false;
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first, non-repeated release of back is handled and consumed. Every other
			// key returns false, leaving it to the dialog.
			if(keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0 & event.getAction()==KeyEvent.ACTION_UP){
				isXiaZaiZhong = cacheGet.getCacheBooleanG(activity, "UserDownload", "ISDownloading");
				// Without an active download, back on the forced dialog finishes the activity. On
				// the optional dialog it acts like the cancel button.
				if(isQzEdit){
					if(isXiaZaiZhong){
						showDownZHDialog();
						Log.e("+++showDownZHDialog+++", "启动次数");
					}else{
						finish();
					}
				}else{
					if(isXiaZaiZhong){
						showDialog();
						Log.e("+++showDialog+++", "启动次数");
					}else{
						dismiss();
						getHandler();
						cachePut.putCacheLongG(activity, "user_update_app",
								"update_app_key", System.currentTimeMillis());
					}
				}
				return true;
			}
			return false;
		}
	};

	//按两次回调退出
	 public  boolean dispatchKeyEvent(KeyEvent event) {
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            if (event.getAction() == KeyEvent.ACTION_DOWN) {
	                // Presses of back more than two seconds apart only show the toast. A second
	                // press within two seconds, for example 1.5 s later, exits through the
	                // application object. Returning false keeps the press from reaching the
	                // default handler.
	                if (System.currentTimeMillis() - temptime > 2000) {
	                    Toast.makeText(this, "请再按一次返回退出", Toast.LENGTH_SHORT).show();
	                    temptime = System.currentTimeMillis();
	                } else {
	                    super.onBackPressed();
	                    Myapplication app = (Myapplication)getApplication();
						app.loadingExit();
	                }
	                return false;
	            }

	        }
	        return super.dispatchKeyEvent(event);
	    }

	private DownloadListener listener = new DownloadListener() {

		@Override
		public void onProgress(DownloadInfo downloadInfo) {
			// Byte counts are narrowed to int to drive the bar's maximum and position.
			number_bar.setMax((int) downloadInfo.getTotalLength());
			number_bar.setProgress((int) downloadInfo.getDownloadLength());
		}

		@Override
		public void onFinish(DownloadInfo downloadInfo) {
			// Clears the flag, joins the stored directory with the downloaded file name, passes
			// its file URI to the installer helper, and finishes this screen.
			cachePut.putCacheBooleanG(activity, "UserDownload", "ISDownloading", false);
			dismiss();
			File fileName = new File(AppPath, downloadInfo.getFileName());// 拼接成完整路径
			Uri uri = Uri.fromFile(fileName);
			APPUtil.installApk(activity,uri);
			finish();
		}

		@Override
		public void onError(DownloadInfo arg0, String arg1, Exception arg2) {
			// After a failure, zero is written as the skip time, so the next launch prompts again
			// regardless of the four-hour rule.
			cachePut.putCacheBooleanG(activity, "UserDownload", "ISDownloading", false);
			Toast.makeText(activity, "下载错误,请重新下载！！！", Toast.LENGTH_SHORT).show();
			cachePut.putCacheLongG(activity, "user_update_app", "update_app_key", 0);
		}
	};

    private void download(String UrlPath){
    	AppPath  = new AppPath(activity).getDownload_root();
        // Any earlier task for the same URL is removed with its file, so each attempt starts
        // fresh. The flag set afterwards is what the back-key handler and cancel dialogs check.
        downloadManager.removeSingleTaskandDelete(UrlPath);
        downloadManager.addSingleTask(UrlPath, listener, AppPath);
        cachePut.putCacheBooleanG(activity, "UserDownload", "ISDownloading", true);
	}
}
