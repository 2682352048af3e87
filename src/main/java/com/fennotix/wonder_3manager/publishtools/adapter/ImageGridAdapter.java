/*
 * Binds the selection grid directly to the caller's ImageItem list. Each cell shows a thumbnail,
 * or the scaled-down source, plus a check icon driven by isSelected. The caller toggles isSelected
 * on its own items and calls notifyDataSetChanged to refresh the icons.
 */
package com.fennotix.wonder_3manager.publishtools.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.publishtools.util.ImageDisplayer;

import java.util.List;

/**
 * 选图页的图片格子：缩略图 + 右上角的选中标记（ImageItem.isSelected）。
 */
public class ImageGridAdapter extends BaseAdapter {

	private Activity activity;
	private List<ImageItem> list;
	private ImageDisplayer displayer;

	public ImageGridAdapter(Activity activity, List<ImageItem> list) {
		this.activity = activity;
		// The caller's list is kept as given, so changes to it appear on the next notify. A null
		// list counts as zero cells.
		this.list = list;
		this.displayer = ImageDisplayer.getInstance(activity);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created once per inflated cell and stored in the tag, so later binds skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.publishtools_image_grid_item, null);
			holder = new ViewHolder();
			holder.imv_image = (ImageView) convertView.findViewById(R.id.imv_grid_image);
			holder.imv_check = (ImageView) convertView.findViewById(R.id.imv_grid_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = list.get(position);
		// Loading is asynchronous. ImageDisplayer tags the view with its requested key, so a
		// recycled cell ignores results meant for its previous item.
		displayer.displayBmp(holder.imv_image, item.thumbnailPath, item.sourcePath);
		// The icon is set on every bind, because a recycled cell still carries the previous item's
		// state.
		holder.imv_check.setImageResource(item.isSelected ? R.drawable.icon_xuanzhong_2x
				: R.drawable.icon_weixuanzhong_2x);
		return convertView;
	}

	private static class ViewHolder {
		ImageView imv_image;
		ImageView imv_check;
	}
}
