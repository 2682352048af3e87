/*
 * Fills a grid with square thumbnails, one per FindImgBean, loading each small-image URL through
 * AWonderBitmap after Config.GetRelPhotoUrl. Each cell is a bare SquareImageView built in code.
 * Recycling therefore only checks the view's type, and no view holder is needed.
 */
package com.fennotix.wonder_3manager.adapter.find;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;
import com.fennotix.wonder_3manager.config.Config;

import java.util.List;

/**
 * 好友动态里的缩略图网格：每格一张正方形小图，点开由 Find_List_BaseAdapter 处理。
 */
public class FindGvAdapter extends BaseAdapter {

	private Context context;
	private List<FindImgBean> list;
	private AWonderBitmap aWonderBitmap;

	public FindGvAdapter(Context context, List<FindImgBean> list) {
		this.context = context;
		this.list = list;
		aWonderBitmap = AWonderBitmap.create(context);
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
		SquareImageView imv;
		// The instanceof test is also false for a null convertView, so one branch covers both a
		// new cell and a view of another type.
		if (convertView instanceof SquareImageView) {
			imv = (SquareImageView) convertView;
		} else {
			imv = new SquareImageView(context);
			imv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		String url = list.get(position).getImg_small_url();
		// Clearing first stops a reused cell from showing the previous picture while the new one
		// loads, or at all when the URL is empty.
		imv.setImageDrawable(null);
		if (!TextUtils.isEmpty(url)) {
			aWonderBitmap.display(imv, Config.GetRelPhotoUrl(url));
		}
		return imv;
	}

	// 高度等于宽度的格子
	private static class SquareImageView extends ImageView {
		SquareImageView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width spec is passed as the height spec too, so a 240-wide column gives a
			// 240-high cell.
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
