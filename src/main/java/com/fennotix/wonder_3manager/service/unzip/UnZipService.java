/*
 * Android service that unpacks downloaded resource zips one at a time on a single-thread executor,
 * tracking each zip's state in BookDao keyed by its download URL. onStartCommand reads the paths
 * from intent extras. It queues an UnZipRunable only when the stored state is "primitive" or
 * "fail". The callback turns error codes into state "fail", reports progress as broadcasts, and on
 * completion stores "success", deletes the zip and stops the service. Only progress broadcasts
 * carry extras.
 */
package com.fennotix.wonder_3manager.service.unzip;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.arbook.dao.BookDao;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnZipService extends Service {

	/**
	 * 下载地址的字段名
	 */
	public static final String DOWN_URL = "down_url";
	/**
	 * 压缩文件的文件路径字段名
	 */
	public static final String ZIP_PATH = "file_path";
	/**
	 * 解压到路径字段名
	 */
	public static final String UNZIP_PATH = "unzip_path";
	/**
	 * 压缩文件名字段名
	 */
	public static final String ZIP_FILE_NAME = "file_name";
	/**
	 * 父节点字段
	 */
	public static final String PARENT = "parent";
	/**
	 * 最大解压量消息字段名
	 */
	public static final String UNZIP_MAX = "unzip_max";
	/**
	 * 当前解压进度消息字段名
	 */
	public static final String UNZIP_PROGRESS = "unzip_progress";
	/**
	 * 解压出错时的返回错误字段名
	 */
	public static final String UNZIP_ERROR = "unzip_error";
	/**
	 * 解压完成时的返回成功标志字段名
	 */
	public static final String UNZIP_SUCCESS = "unzip_success";
	/**
	 * 解压出错时,ZipExcetion报错
	 */
	public static final int UNZIP_ERROR_ZIPEXCEPTION = -1;
	/**
	 * 解压出错时,IOException 报错
	 */
	public static final int UNZIP_ERROR_IOEXCEPTION = -2;

	private String tag = UnZipService.class.getSimpleName();

	/**
	 * With one worker thread, a queued unzip job never runs alongside another.
	 */
	private ExecutorService executorService = Executors
			.newSingleThreadExecutor();

	/**
	 * Set to true before a job is queued and not cleared here, so later starts on this same
	 * instance get the busy toast.
	 */
	private boolean hastask = false;// 任务执行线程标志

	private BookDao dao;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		Log.e(tag, "onCreate");
		UserInfoService userInfoService = new UserInfoService(this);
		String user_id = UserInfoService.getUserid(this);
		// Bound to the user id read at creation, so the states it reads and writes belong to that
		// user.
		dao = BookDao.getInstance(getApplication(), user_id);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(tag, "onStartCommand");
		if (intent != null) {
			if (hastask) {
				Toast.makeText(this, "正在安装其他资源，请稍候", Toast.LENGTH_SHORT).show();
			} else {
				// 获取intent获取解压路径等参数

				final String down_url = intent.getStringExtra(DOWN_URL);
				final String zip_path = intent.getStringExtra(ZIP_PATH);
				final String unzip_path = intent.getStringExtra(UNZIP_PATH);
				final String zip_file_name = intent.getStringExtra(ZIP_FILE_NAME);
				final String parent = intent.getStringExtra(PARENT);

				// 仅在资源尚未安装或上次安装失败时解压
				String bookState = dao.getBookState(down_url);

				// TextUtils.equals accepts null, so a URL with no stored state, or any other
				// state, queues no job.
				if (TextUtils.equals(bookState, "primitive")
						|| TextUtils.equals(bookState, "fail")) {
					hastask = true;
					executorService.execute(new UnZipRunable(this, zip_path,
							unzip_path, new UnzipCallBack() {

								@Override
								public void run(int max, int progress,String filedir) {
									// These negative codes come only from UnZipRunable's catch
									// blocks, and they mark the book "fail" so a later start can
									// retry.
									if (progress == UNZIP_ERROR_ZIPEXCEPTION) {
										dao.setBookState(down_url, "fail");
										sendBroadcast(UNZIP_ERROR,
												UNZIP_ERROR_ZIPEXCEPTION, max);
										UnZipService.this.stopSelf();
									} else if (progress == UNZIP_ERROR_IOEXCEPTION) {
										dao.setBookState(down_url, "fail");
										sendBroadcast(UNZIP_ERROR,
												UNZIP_ERROR_IOEXCEPTION, max);
										UnZipService.this.stopSelf();
									} else {
										sendBroadcast(UNZIP_PROGRESS, progress,
												max);
									}
									// Checked after the progress broadcast, so the last call sends
									// both. For example, max 10 and progress 10 sends a progress
									// broadcast and then a success broadcast.
									if (progress >= max) {
										// This overload also stores the parent and the unpacked
										// path built as unzip_path plus "/" plus zip_file_name.
										dao.setBookState(down_url,parent,unzip_path+"/"+zip_file_name, "success");
										sendBroadcast(UNZIP_SUCCESS, progress,
												max);
										// The zip is deleted only on success; after a failure it
										// stays on disk for a retry.
										Config.deleteFile(new File(zip_path));
										UnZipService.this.stopSelf();
									}
								}
							}));
				}

				return super.onStartCommand(intent, flags, startId);
			}
		}
		// Reached for a null intent or while busy; 0 equals START_STICKY_COMPATIBILITY.
		return 0;
	}

	@Override
	public void onDestroy() {
		Log.e(tag, "onDestroy");
		// shutdown accepts no new jobs but does not interrupt a running one.
		executorService.shutdown();
		super.onDestroy();
	}

	/**
	 * Success and error intents carry only their action, so receivers never see the error code or
	 * max.
	 */
	private void sendBroadcast(String type, int progress, int max) {
		Intent intent = new Intent();
		if (TextUtils.equals(type, UNZIP_PROGRESS)) {
			intent.setAction(UNZIP_PROGRESS);
			intent.putExtra(UNZIP_MAX, max);
			intent.putExtra(UNZIP_PROGRESS, progress);
		} else if (TextUtils.equals(type, UNZIP_SUCCESS)) {
			intent.setAction(UNZIP_SUCCESS);
		} else {
			intent.setAction(UNZIP_ERROR);
		}
		sendBroadcast(intent);
	}

}
