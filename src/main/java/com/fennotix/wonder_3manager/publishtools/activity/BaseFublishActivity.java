/*
 * Base for publish screens. The chosen images are kept in list and mirrored as a JSON array in
 * SharedPreferences, so the album picker and preview screens can edit the same selection. onResume
 * reloads the list and refreshes the adapter, and onPause writes it back. A photo taken with the
 * camera is appended and saved at once. The inner PopupWindows offers camera, album and cancel,
 * and checks the total_size limit before it opens either one.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.apUpdate.APPUtil;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.publishtools.adapter.BasePublishAdapter;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布界面的基类：已选图片 list（存在 SharedPreferences，选图页、预览页共用），
 * 最后一格"添加"弹出 PopupWindows（拍照 / 相册 / 取消）。
 * 离开界面时（onPause）存入，回到界面时（onResume）重新读取 list 并刷新 adapter。
 */
public abstract class BaseFublishActivity extends TitleActivity {

	/** 已选图片保存的位置，ImageSelectActivity / ImageZoomActivity / ChattingPageActivity 用同一个 */
	public static final String PREF_NAME = "wonder_news_teacher";
	/**
	 * Holds the selection as a JSON array of ImageItem written by fastjson.
	 */
	public static final String PREF_KEY = "news_temp_images";

	/**
	 * These request codes let onActivityResult and onRequestPermissionsResult tell the camera
	 * result and the permission answer apart.
	 */
	private static final int TAKE_PICTURE = 0x000011;
	private static final int REQUEST_CAMERA_PERMISSION = 0x000012;

	/** 已选图片 */
	protected ArrayList<ImageItem> list = new ArrayList<ImageItem>();
	/** 图片格子 */
	protected BasePublishAdapter adapter;
	/** 最多可选图片数 */
	protected int total_size = 9;

	/** 拍照保存的路径 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// photoPath is restored because the activity can be recreated while the camera app is in
		// front; without it onActivityResult would find no path and drop the photo.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored list is reloaded because other screens may have changed it while this one was
		// paused.
		getTempFromPref();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** 离开界面时把 list（含每张图的说明）存回去，选图页、预览页在它的基础上改 */
	@Override
	protected void onPause() {
		super.onPause();
		saveTempToPref();
	}

	/**
	 * 已选图片数（"添加"格子的位置）
	 */
	public int getDataSize() {
		return list == null ? 0 : list.size();
	}

	/** 从 SharedPreferences 读已选图片，替换 list 的内容 */
	protected void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String prefStr = sp.getString(PREF_KEY, null);
		// The list is cleared first, so a missing or unreadable value leaves it empty rather than
		// stale; the same list object is kept and only its contents change.
		list.clear();
		if (!TextUtils.isEmpty(prefStr)) {
			try {
				List<ImageItem> tempImages = JSON.parseArray(prefStr, ImageItem.class);
				if (tempImages != null) {
					list.addAll(tempImages);
				}
			} catch (Exception e) {
				// 内容坏了就当没有
			}
		}
	}

	/** 把 list 存入 SharedPreferences */
	protected void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the saved value is in place when the method returns.
		sp.edit().putString(PREF_KEY, JSON.toJSONString(list)).commit();
	}

	/** 清掉 SharedPreferences 里的已选图片（发布成功后调用） */
	public void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().remove(PREF_KEY).commit();
	}

	/** 删除上传时压缩出来的图片 */
	public void deleteYasuo(Activity activity) {
		Config.deleteYasuo(activity);
	}

	/** 打开相册选图 */
	protected void openAlbum() {
		Intent intent = new Intent(this, ImageBucketChooseActivity.class);
		// The picker is given the limit so it can cap how many images are chosen.
		intent.putExtra("total_size", total_size);
		startActivity(intent);
	}

	/** 拍照，照片存到 DCIM/WONDER 下 */
	protected void takePhoto() {
		// Without camera permission it only asks; onRequestPermissionsResult calls takePhoto again
		// once the user grants it.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
					REQUEST_CAMERA_PERMISSION);
			return;
		}
		File dir = new File(Config.getDCIMImgSDPath(this));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file is named by the current time in milliseconds plus .jpg.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// The path is saved before the camera starts, because the result intent does not carry it
		// back.
		photoPath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, APPUtil.fileUri(this, file));
			// The grant flags let the camera app write to the file URI it is given.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(intent, TAKE_PICTURE);
		} catch (Exception e) {
			// This toast appears if building the URI or starting the camera throws, for example
			// when no app handles the capture intent.
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			// Only the first result is checked, since only one permission is requested.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else {
				Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE) {
			// Requires RESULT_OK, a known path and an existing file; a cancelled capture can leave
			// no file behind.
			if (resultCode == RESULT_OK && !TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
				// 先读出已存的，再加上新拍的（onResume 还会再读一次）
				getTempFromPref();
				// With 9 of 9 images already chosen, the new photo is not added, though it is
				// still scanned below.
				if (list.size() < total_size) {
					ImageItem item = new ImageItem(String.valueOf(System.currentTimeMillis()), null, photoPath);
					item.isSelected = true;
					list.add(item);
					saveTempToPref();
				}
				// 让图库看到这张照片
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath))));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// The path is cleared after every camera result, so a later result cannot reuse an old
			// path.
			photoPath = null;
		}
	}

	/**
	 * 选择图片或拍照
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * The popup fills the screen and shows itself as soon as it is constructed, anchored at
		 * the bottom of parent.
		 */
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.forfind_item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// Being focusable and touchable outside lets the back key or a tap outside the buttons
			// dismiss it.
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
					// The count is checked again at click time; with the limit reached, only a
					// toast is shown.
					if (getDataSize() >= total_size) {
						Toast.makeText(BaseFublishActivity.this, "最多选择" + total_size + "张图片",
								Toast.LENGTH_SHORT).show();
					} else if (Config.hasSdcard()) {
						takePhoto();
					} else {
						Toast.makeText(BaseFublishActivity.this, "内存卡不存在,请设置存储",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
					if (getDataSize() >= total_size) {
						Toast.makeText(BaseFublishActivity.this, "最多选择" + total_size + "张图片",
								Toast.LENGTH_SHORT).show();
					} else {
						openAlbum();
					}
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
