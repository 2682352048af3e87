/*
 * Previews the selected images in a pager, opening at the requested position. The image list is
 * loaded once from the shared-preferences JSON before the adapter is built. A deletion removes the
 * current item, immediately writes the whole remaining list back, and rebuilds every page. The
 * activity closes as soon as the list becomes empty. The "n/total" label follows the current page
 * through the page listener and deleteCurrent.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.publishtools.util.ImageDisplayer;
import com.fennotix.wonder_3manager.publishtools.util.IntentConstants;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 已选图片的大图预览：左右滑动，双指缩放，可以删除当前这张（改动存回 SharedPreferences，
 * 回到发布界面时 onResume 重新读取）。
 * extra：current_img_position 打开时显示第几张。
 */
public class ImageZoomActivity extends Activity {

	private ViewPager pager;
	private TextView tv_index;
	/**
	 * The pager adapter reads this list directly, so any change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<ImageItem> list = new ArrayList<ImageItem>();
	private ZoomAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publishtools_image_zoom);

		// This must run before the adapter is set so the first getCount already sees the images.
		getTempFromPref();
		int current = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);

		pager = (ViewPager) findViewById(R.id.vp_image_zoom);
		tv_index = (TextView) findViewById(R.id.tv_zoom_index);
		Button btn_back = (Button) findViewById(R.id.btn_zoom_back);
		Button btn_delete = (Button) findViewById(R.id.btn_zoom_delete);

		adapter = new ZoomAdapter(this);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		// An out-of-range position is ignored and the pager stays on the first page.
		if (current >= 0 && current < list.size()) {
			pager.setCurrentItem(current);
		}
		// Sets the label once for the starting page. Later updates come from onPageSelected and
		// deleteCurrent.
		showIndex();

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCurrent();
			}
		});

		// Also reached when the stored string was missing or could not be parsed.
		if (list.isEmpty()) {
			finish();
		}
	}

	/** 删除当前这张，删完了就关闭 */
	private void deleteCurrent() {
		int position = pager.getCurrentItem();
		if (position < 0 || position >= list.size()) {
			return;
		}
		// The item is removed in memory, then the full list is saved, so the stored JSON matches
		// the pages.
		list.remove(position);
		saveTempToPref();
		if (list.isEmpty()) {
			finish();
			return;
		}
		adapter.notifyDataSetChanged();
		// The view stays at the same index, which now holds the next image, or the new last one.
		// With 3 images, deleting index 2 moves to min(2, 1) = 1, while deleting index 0 stays at
		// 0.
		pager.setCurrentItem(Math.min(position, list.size() - 1), false);
		showIndex();
	}

	private void showIndex() {
		if (list.isEmpty()) {
			tv_index.setText("");
		} else {
			// The label is 1-based, so page 0 of 3 shows "1/3".
			tv_index.setText((pager.getCurrentItem() + 1) + "/" + list.size());
		}
	}

	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences(BaseFublishActivity.PREF_NAME, Context.MODE_PRIVATE);
		String prefStr = sp.getString(BaseFublishActivity.PREF_KEY, null);
		list.clear();
		if (!TextUtils.isEmpty(prefStr)) {
			try {
				// fastjson fills the public fields through the no-argument constructor. Any parse
				// failure leaves the list empty.
				List<ImageItem> temp = JSON.parseArray(prefStr, ImageItem.class);
				if (temp != null) {
					list.addAll(temp);
				}
			} catch (Exception e) {
				// 内容坏了就当没有
			}
		}
	}

	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences(BaseFublishActivity.PREF_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the new value is stored before the activity can finish.
		sp.edit().putString(BaseFublishActivity.PREF_KEY, JSON.toJSONString(list)).commit();
	}

	private class ZoomAdapter extends PagerAdapter {
		private final Activity activity;

		ZoomAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the PhotoView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(activity);
			// Each page decodes at the larger preview size through ImageDisplayer's asynchronous
			// loader.
			ImageDisplayer.getInstance(activity).displayLarge(photoView, list.get(position).sourcePath);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Without this, the pager would keep existing PhotoViews at their old positions after a
		 * deletion, still showing the removed image.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 删除后全部重建
			return POSITION_NONE;
		}
	}
}
