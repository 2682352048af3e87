/*
 * Lists the device's images grouped by media-store bucket and opens ImageSelectActivity for the
 * bucket the user taps. Loading waits until read permission is granted, then runs on a worker
 * thread. Results are posted back to the main thread, where they replace the contents of the
 * shared buckets list that the adapter and click listener both read. Before opening a bucket, the
 * activity records the selected-images string stored in shared preferences. When the selection
 * page returns, it compares that string again and closes itself if it changed.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.publishtools.model.ImageBucket;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.publishtools.util.ImageDisplayer;
import com.fennotix.wonder_3manager.publishtools.util.IntentConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：按相册（媒体库的 bucket）分组列出手机里的图片，点一个相册进入 ImageSelectActivity 选图。
 * 选图页按"完成"（已选图片有变化）回来时本页也关闭，回到发布/聊天界面。
 * extra：total_size 最多可选几张（默认 9），转给选图页。
 */
public class ImageBucketChooseActivity extends TitleActivity {

	/**
	 * The two request codes must differ so onActivityResult and onRequestPermissionsResult can
	 * each recognise their own result.
	 */
	private static final int REQUEST_SELECT = 0x000021;
	private static final int REQUEST_READ_PERMISSION = 0x000022;

	private ListView lv_bucket;
	private TextView tv_empty;
	/**
	 * The list is only changed on the main thread, and its contents are replaced rather than the
	 * instance. The adapter and the click listener therefore always index the same list.
	 */
	private final List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private BucketAdapter adapter;
	private int total_size;
	/** 进入选图页前已选图片的内容，回来时比较 */
	private String prefBefore;

	/**
	 * Bound to the main looper so the loader thread can hand its result to the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishtools_bucket_choose);
		setTitle("相册");
		showBackwardView(true);

		// Not used here; it is passed unchanged to the selection page.
		total_size = getIntent().getIntExtra("total_size", 9);

		lv_bucket = (ListView) findViewById(R.id.lv_bucket);
		tv_empty = (TextView) findViewById(R.id.tv_bucket_empty);
		adapter = new BucketAdapter();
		lv_bucket.setAdapter(adapter);
		lv_bucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes buckets directly, because the adapter's getCount and
				// getItem read that same list.
				openBucket(buckets.get(position));
			}
		});

		// If access is already granted, loading starts at once. Otherwise it starts from
		// onRequestPermissionsResult, and only if the user grants access.
		String permission = readPermission();
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			loadBuckets();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { permission }, REQUEST_READ_PERMISSION);
		}
	}

	private static String readPermission() {
		// From API 33 image access uses READ_MEDIA_IMAGES. Below that it uses
		// READ_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT >= 33) {
			return "android.permission.READ_MEDIA_IMAGES";
		}
		return Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_PERMISSION) {
			// An empty grantResults array, as after a cancelled request, is treated as a denial
			// and shows the message instead of a list.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadBuckets();
			} else {
				showEmpty("没有读取相册的权限");
			}
		}
	}

	private void openBucket(ImageBucket bucket) {
		// Taken before the launch so onActivityResult has a value to compare with. It is null when
		// nothing is stored yet.
		prefBefore = readPref();
		// 每次进入都是未选中的状态
		ArrayList<ImageItem> images = new ArrayList<ImageItem>();
		if (bucket.imageList != null) {
			for (ImageItem item : bucket.imageList) {
				// The flag is reset on the bucket's own ImageItem objects, not on copies. Each
				// image therefore reaches the selection page unselected, even on a second visit to
				// the same bucket.
				item.isSelected = false;
				images.add(item);
			}
		}
		Intent intent = new Intent(this, ImageSelectActivity.class);
		// ImageItem is Serializable, which lets the ArrayList travel as an Intent extra.
		intent.putExtra(IntentConstants.IMAGE_LIST, images);
		intent.putExtra(IntentConstants.BUCKET_NAME, bucket.bucketName);
		intent.putExtra("total_size", total_size);
		startActivityForResult(intent, REQUEST_SELECT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT) {
			// 选图页按了"完成"会改写已选图片；只是返回则留在相册列表
			String now = readPref();
			if (!TextUtils.equals(now, prefBefore)) {
				finish();
			}
		}
	}

	private String readPref() {
		// This is the same preference file and key that ImageZoomActivity reads and writes.
		SharedPreferences sp = getSharedPreferences(BaseFublishActivity.PREF_NAME, Context.MODE_PRIVATE);
		return sp.getString(BaseFublishActivity.PREF_KEY, null);
	}

	private void showEmpty(String text) {
		tv_empty.setText(text);
		tv_empty.setVisibility(View.VISIBLE);
		lv_bucket.setVisibility(View.GONE);
	}

	/** 子线程读媒体库 */
	private void loadBuckets() {
		// The empty-state TextView doubles as the loading indicator until the worker posts its
		// result.
		tv_empty.setText("正在读取相册...");
		tv_empty.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The media-store queries run off the main thread. The activity is used as the
				// Context for the query.
				final List<ImageBucket> result = queryBuckets(ImageBucketChooseActivity.this);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A result that arrives after the activity started finishing is dropped
						// and never touches its views.
						if (isFinishing()) {
							return;
						}
						// The contents are swapped in place, then the adapter is notified. Views
						// are chosen by whether the new list is empty.
						buckets.clear();
						buckets.addAll(result);
						adapter.notifyDataSetChanged();
						if (buckets.isEmpty()) {
							showEmpty("没有找到图片");
						} else {
							tv_empty.setVisibility(View.GONE);
							lv_bucket.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 媒体库中的图片按相册分组，新的在前
	 */
	public static List<ImageBucket> queryBuckets(Context context) {
		// Thumbnails are collected first into a map keyed by image id. An image with no entry gets
		// a null thumbnailPath, and ImageDisplayer then shows the source file instead.
		Map<String, String> thumbs = queryThumbnails(context);
		// Rows arrive newest first, and the LinkedHashMap keeps buckets in the order they first
		// appear. For rows A(Camera), B(Shots), C(Camera), the result is Camera[A, C] followed by
		// Shots[B].
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				int idIdx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				int dataIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int bucketIdx = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String id = cursor.getString(idIdx);
					String path = cursor.getString(dataIdx);
					// Rows with no file path are skipped entirely and are not counted.
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					// getColumnIndex gives -1 when the column is absent. In that case the name is
					// null and the fallback bucket is used.
					String name = bucketIdx >= 0 ? cursor.getString(bucketIdx) : null;
					if (TextUtils.isEmpty(name)) {
						// All images without a bucket name are pooled into this single fallback
						// bucket.
						name = "其他";
					}
					ImageBucket bucket = map.get(name);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = name;
						bucket.imageList = new ArrayList<ImageItem>();
						map.put(name, bucket);
					}
					bucket.imageList.add(new ImageItem(id, thumbs.get(id), path));
					// count is kept equal to imageList.size() for display.
					bucket.count++;
				}
			}
		} catch (Exception e) {
			// 没有权限或没有媒体库
		} finally {
			// Closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		// A failed query gives an empty list. Buckets built before an exception are still
		// returned.
		return new ArrayList<ImageBucket>(map.values());
	}

	/** 图片 id -> 系统缩略图路径 */
	private static Map<String, String> queryThumbnails(Context context) {
		// Maps image id to thumbnail file path. If the same image id appears in more than one row,
		// the last row read wins.
		Map<String, String> thumbs = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
			cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					projection, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Columns are read by position, matching the projection order: 0 is IMAGE_ID
					// and 1 is DATA.
					thumbs.put(cursor.getString(0), cursor.getString(1));
				}
			}
		} catch (Exception e) {
			// 没有缩略图就用原图缩小
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// On failure the map is empty, so every item falls back to its source path.
		return thumbs;
	}

	/**
	 * Reads the outer buckets list directly, so it needs notifyDataSetChanged after that list is
	 * replaced.
	 */
	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Only the row view is recycled. The child lookups are repeated on every bind.
				convertView = View.inflate(ImageBucketChooseActivity.this, R.layout.publishtools_bucket_item, null);
			}
			ImageView imv_cover = (ImageView) convertView.findViewById(R.id.imv_bucket_cover);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
			TextView tv_count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
			ImageBucket bucket = buckets.get(position);
			tv_name.setText(bucket.bucketName);
			tv_count.setText(bucket.count + "张");
			if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
				// The cover is the first image, which is the bucket's most recently modified one
				// given the query order.
				ImageItem cover = bucket.imageList.get(0);
				ImageDisplayer.getInstance(ImageBucketChooseActivity.this).displayBmp(imv_cover,
						cover.thumbnailPath, cover.sourcePath);
			} else {
				// Clears whatever a recycled row last showed when the bucket has no images.
				imv_cover.setImageBitmap(null);
			}
			return convertView;
		}
	}
}
