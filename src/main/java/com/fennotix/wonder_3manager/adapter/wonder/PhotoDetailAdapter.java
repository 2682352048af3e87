/*
 * Builds rows for a list of album images. Each new row inflates photoparticulars_item once and is
 * then reused through a ViewHolder stored in the view's tag. The SceenMannage and
 * DisplayImageOptions come from the caller, and the ImageLoader is the shared instance from
 * getInstance. Row sizing happens once, in the ViewHolder constructor, which gives the image and
 * the separator view fixed heights through SceenMannage.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.DisplayImageOptions;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoader;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.AlbumImageBean;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.ArrayList;

public class PhotoDetailAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private SceenMannage smg;

	private ArrayList<AlbumImageBean> list;

	/**
	 * The photos list is kept by reference, and its size is what getCount reports.
	 */
	public PhotoDetailAdapter(ArrayList<AlbumImageBean> photos, Context context, SceenMannage smg, DisplayImageOptions options) {
		
		this.list = photos;
		this.context = context;
		this.smg = smg;
		this.options = options;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photoparticulars_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		return convertView;
	}



	class ViewHolder {
		ImageView imageView ;
		TextView miaoshu_text ;
		View view ;

		public ViewHolder(View convertView) {
			miaoshu_text = (TextView) convertView.findViewById(R.id.miaoshu);
			view = convertView.findViewById(R.id.view);
			imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
			setSceenMannage();
		}

		/**
		 * Only imageView and view are sized; miaoshu_text keeps the size set in its layout.
		 */
		public void setSceenMannage() {
			smg.RelativeLayoutParams(imageView,0, 381, 0, 0, 0, 0);
			smg.RelativeLayoutParams(view,0, 76, 0, 0, 0, 0);
		}
	}



}
