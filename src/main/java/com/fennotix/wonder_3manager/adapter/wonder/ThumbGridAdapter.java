/*
 * Base adapter for image grids. Subclasses give the image address for an item and the cell size,
 * and getView does the rest. A new cell is inflated and sized once, with its ImageView kept as the
 * tag. On every bind the default picture is set as the background and the old image is cleared. A
 * non-empty address is then loaded through Config.GetRelPhotoUrl and AWonderBitmap.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 图片网格的共用部分：每格一张图，默认图做背景，加载到的图盖在上面。
 * 子类给出每格的图片地址和格子大小。
 */
public abstract class ThumbGridAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	protected SceenMannage smg;
	private AWonderBitmap aWonderBitmap;

	public ThumbGridAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		smg = new SceenMannage(context);
		aWonderBitmap = AWonderBitmap.create(context);
	}

	/** 这一格的图片地址 */
	protected abstract String url(T item);

	/** 按设计尺寸设好格子大小 */
	protected abstract void size(ImageView imv);

	/** 缩略图，没有时用原图 */
	protected static String thumbOr(String thumb, String original) {
		// Falls back to the original when the thumbnail is null or empty. For example, thumbOr("",
		// "a.jpg") gives "a.jpg", and thumbOr(null, null) gives null, so the cell shows only the
		// default background.
		return thumb == null || thumb.length() == 0 ? original : thumb;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_image_item, null);
			imv = (ImageView) convertView.findViewById(R.id.imv_gv_image);
			// This is called only when a cell is inflated, so a reused cell keeps the size it got
			// first.
			size(imv);
			convertView.setTag(imv);
		} else {
			imv = (ImageView) convertView.getTag();
		}
		String url = url(getItem(position));
		imv.setBackgroundResource(R.drawable.tupian_xyxq_img_2x);
		imv.setImageDrawable(null);
		if (url != null && url.length() > 0) {
			aWonderBitmap.display(imv, Config.GetRelPhotoUrl(url));
		}
		return convertView;
	}
}
