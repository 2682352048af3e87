/*
 * Shows the signed-in user's AR book shelf as a list of download tasks and turns a scanned book
 * code into a buy or download prompt. onCreate wires a per-user download manager, a BookDao and
 * the list adapter, which all share the allTask list. A scan result, passed in at launch or
 * replayed through a "check_has_buy" intent, is sent to GetBookControl. The handler's reply leads
 * to a buy dialog or to a download dialog that checks free space, saves the book and refreshes the
 * list. Broadcast unzip events drive a horizontal install progress dialog.
 */
package com.fennotix.wonder_3manager.activity.arbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.tools.httputils.download.download.DownloadInfo;
import com.tools.httputils.download.download.DownloadManager;
import com.tools.httputils.download.download.DownloadService;
import com.tools.httputils.download.task.ExecutorWithListener;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.arbook.BookrackLvAdapter;
import com.fennotix.wonder_3manager.bean.arbook.bookrack.BookBean;
import com.fennotix.wonder_3manager.config.ArPath;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.arbook.GetBookControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.arbook.dao.BookDao;
import com.fennotix.wonder_3manager.wxapi.WXPayEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 书架界面【我的书架】
 */
public class BookrackActivity extends TitleActivity implements
		ExecutorWithListener.OnAllTaskEndListener,
		BookrackLvAdapter.onGvStartActivityListener {

	private final String tag = BookrackActivity.class.getSimpleName();
	private Activity activity;
	private ProgressDialog progressDialog_unzip;
	private String user_id;
	private String download_root;
	private DownloadManager downloadManager;
	private BookDao dao;

	/**
	 * Holds the download manager's tasks and is passed to the list adapter; it is refilled in
	 * place whenever a task is added.
	 */
	private List<DownloadInfo> allTask = new ArrayList<DownloadInfo>();
	private ContentLoadingProgressBar pbar_shujia;
	private ListView lv;
	private BookrackLvAdapter lvAdapter;
	/**
	 * Scan text from the launching intent, kept so a later "check_has_buy" intent can repeat the
	 * same lookup.
	 */
	private String scanResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookrack);

		activity = this;
		setTitle("我的书架");
		showBackwardView(true);
		showForwardViewImg(R.drawable.shuchegn_anxia_2x, true, 53, 53);

		// initData must run first because initView hands the download manager, allTask and dao to
		// the adapter, and fitScreen needs the ListView that initView finds.
		initData();
		initView();
		fitScreen();
		// Registered here and removed in onDestroy, so the executor does not keep calling back
		// into a destroyed screen.
		downloadManager.getThreadPool().getExecutor()
				.addOnAllTaskEndListener(this);

		registerBoradcastReceiver();
	}

	// 【跳转】跳转到书城
	@Override
	protected void onForward(View forwardView) {
		Intent intent = new Intent(activity, MarketActivity.class);
		startActivityForAnim(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		if (action != null) {
			// Replays the lookup for the stored scan, so the shelf can show the download prompt
			// once the book has been bought.
			if (TextUtils.equals(action, "check_has_buy") && scanResult != null) {
				analyze(scanResult);
			}
		}
	}

	private void initData() {
		new UserInfoService(activity);
		user_id = UserInfoService.getUserid(activity);

		ArPath arPath = new ArPath(activity);
		download_root = arPath.getParent_path();

		// The user id must be a numeric string; Integer.parseInt throws NumberFormatException
		// otherwise and onCreate fails.
		downloadManager = DownloadService.getDownloadManager(activity,
				Integer.parseInt(user_id));

		DownloadManager.setRoot("mwdarbook");
		downloadManager.setSdcard(download_root);
		Log.e(tag, "当前下载器root=" + download_root);
		dao = BookDao.getInstance(getApplication(), user_id);
		dao.opendb();
		// Seeds the list with the tasks the manager already knows, so earlier downloads show up
		// straight away.
		allTask.addAll(downloadManager.getAllTask());

		scanResult = getIntent().getStringExtra("scanResult");
		if (scanResult != null) {
			analyze(scanResult);
		}
	}

	private void analyze(String result) {
		String error = "请扫描图书后面的二维码哦";
		if (CheckNet.checkNet(activity)) {
			// Only text of the form "ar_book-<code>" passes: "ar_book-123" gives code "123", while
			// "ar_book-1-2" splits into three parts and shows the error toast. The network check
			// comes first, so with no connection nothing is parsed.
			String[] s = result.split("-");
			if (s.length == 2) {
				if (s[0].equals("ar_book")) {
					String code = s[1];
					showDialog();
					GetBookControl control = new GetBookControl(handler, code,
							user_id);
					control.get(activity);
				} else {
					Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		pbar_shujia = (ContentLoadingProgressBar) findViewById(R.id.pbar_shujia);
		pbar_shujia.hide();
		lv = (ListView) findViewById(R.id.lv_bookrack);
		lvAdapter = new BookrackLvAdapter(activity, download_root,
				downloadManager, allTask, dao, user_id);
		lvAdapter.setOnGvStartActivity(this);
		lv.setAdapter(lvAdapter);
		progressDialog_unzip = new ProgressDialog(activity);
		progressDialog_unzip.setTitle("正在安装...");
		progressDialog_unzip.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog_unzip.setCanceledOnTouchOutside(false);
		progressDialog_unzip.setCancelable(false);
		// Renders as current/max, for example "3/10" after the third of ten unzip steps.
		progressDialog_unzip.setProgressNumberFormat("%1d/%2d");
		progressDialog_unzip.setProgress(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the shelf's download path each time the screen comes back to the foreground,
		// so downloads added after a resume still target download_root.
		downloadManager.setSdcard(download_root);
		Log.e(tag, "当前下载器root=" + download_root);
	}

	private void fitScreen() {
		SceenMannage smg = new SceenMannage(activity);
		smg.RelativeLayoutParams(lv, 0f, 0f, 100f, 0f, 0f, 0f);
	}

	@Override
	public void onAllTaskEnd() {
		for (DownloadInfo downloadInfo : allTask) {
			if (downloadInfo.getState() != 4) {
				break;
			}
		}
	}

	private static final int SCANNIN_REQUEST_CODE = 0x112;

	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate: the dialog, database, task-end listener and broadcast
		// receiver are each released here.
		dismissmDialog();
		dao.closedb();
		downloadManager.getThreadPool().getExecutor()
				.removeOnAllTaskEndListener(this);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	private void dismissmDialog() {
		if (progressDialog_unzip != null && progressDialog_unzip.isShowing()) {
			progressDialog_unzip.dismiss();
		}
	}

	private void handleBook(BookBean bean) {
		if (bean != null) {
			// The bean gets the shelf's download path before either dialog uses it.
			bean.setParentPath(download_root);
			if (hasBuy(bean)) {
				showDownloadDialog(bean);
			} else {
				showBuyDialog(bean);
			}
		}
	}

	private void showDownloadDialog(final BookBean bean) {
		// zip_size is divided by 1024 using integer division, so "20480" shows 20MB and "1500"
		// shows 1MB. A non-numeric size throws while the message is being built.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("AR书架")
				.setMessage(
						(Config.isWifi(activity) ? "" : "当前网路环境不是wifi")
								+ "是否下载图书资源,"
								+ Integer.parseInt(bean.getZip_size()) / 1024
								+ "MB")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (spaceVerify(bean)) {
									download(bean);
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		dialog.show();
	}

	private void showBuyDialog(final BookBean bean) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("AR书架")
				.setMessage("您尚未购买该资源，是否立即购买？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BuyBook(bean);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}

	private boolean spaceVerify(BookBean bean) {
		boolean has_space = false;
		// The required free amount is the book size plus 10240, in the same units as zip_size. A
		// 20480 book needs current_size of at least 30720.
		int rate = 10 * 1024;
		// If the download folder is missing, this returns false with no toast, so tapping confirm
		// quietly does nothing.
		if (new File(download_root).exists()) {
			long current_size = Config.getMemorySize(download_root) / 1024;
			long file_size = Long.parseLong(bean.getZip_size());
			if (current_size < file_size + rate) {
				Toast.makeText(activity, "当前下载路径空间不足", Toast.LENGTH_SHORT)
						.show();
			} else {
				has_space = true;
			}
		}
		return has_space;
	}

	private boolean hasBuy(BookBean bean) {
		boolean hasbuy = false;
		// Matches the text "True" exactly and case-sensitively; a null value counts as not bought.
		if (TextUtils.equals(bean.getBuy(), "True")) {
			hasbuy = true;
		}
		return hasbuy;
	}

	private void download(BookBean bean) {
		// The dao check stops the same book from being queued twice.
		if (dao.has(bean)) {
			Toast.makeText(activity, "已添加该图书", Toast.LENGTH_SHORT).show();
		} else {
			downloadManager.addTask(bean.getDownload_url(), null);
			dao.save(bean);
			// allTask is cleared and rebuilt from the manager rather than appended to, so the list
			// mirrors the manager's full task set.
			allTask.clear();
			allTask.addAll(downloadManager.getAllTask());
			lvAdapter.notifyDataSetChanged();
		}
	}

	private void BuyBook(BookBean bean) {
		Intent intent = new Intent(activity, WXPayEntryActivity.class);
		intent.putExtra("book", bean);
		startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissDialog();
			switch (msg.what) {
			case 200:
				BookBean bean = (BookBean) msg.obj;
				handleBook(bean);
				break;
			case 500:
				Toast.makeText(activity, "抱歉，未找到资源", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onGvStart() {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, "unzip_progress")) {
				int max = intent.getIntExtra("unzip_max", 0);
				int i = intent.getIntExtra("unzip_progress", 0);
				// The maximum is set only when the dialog first appears; later progress events
				// just move the bar.
				if (!progressDialog_unzip.isShowing()) {
					progressDialog_unzip.setMax(max);
					progressDialog_unzip.show();
				}
				progressDialog_unzip.setProgress(i);
			} else if (TextUtils.equals(action, "unzip_success")) {
				progressDialog_unzip.dismiss();
			} else {
				// unzip_error
				dismissmDialog();
				// Reached for unzip_error, the only other action in the filter; dismissmDialog
				// only closes the dialog if it is showing.
				Toast.makeText(activity, "解压出错", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("unzip_success");
		myIntentFilter.addAction("unzip_progress");
		myIntentFilter.addAction("unzip_error");
		// 注册广播
		myIntentFilter.addCategory("android.intent.category.DEFAULT");
		// Action strings must match the ones handled in onReceive.
		registerReceiver(broadcastReceiver, myIntentFilter);
	}

	/**
	 * Back finishes with the custom animation; false is returned for every key, including back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在onKeyDown()方法中判断当前是否是后退键(返回键)
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishForAnim();
		}
		return false;
	}
}
