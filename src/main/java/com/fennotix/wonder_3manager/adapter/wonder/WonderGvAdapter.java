package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 旺豆圈一条动态里的图片九宫格：每格显示一张缩略图。
 * A post still uploading carries local file paths here; GetRelPhotoUrl leaves them as they are.
 */
public class WonderGvAdapter extends BaseAdapter {

	private Context context;
	private List<FindImgBean> list;
	private SceenMannage smg;
	private AWonderBitmap aWonderBitmap;

	public WonderGvAdapter(Context context, List<FindImgBean> list) {
		this.context = context;
		this.list = list;
		smg = new SceenMannage(context);
		aWonderBitmap = AWonderBitmap.create(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public FindImgBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_image_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = getItem(position).getImg_small_url();
		// 默认图做背景，加载到的缩略图盖在上面
		holder.imv.setBackgroundResource(R.drawable.tupian_xyxq_img_2x);
		holder.imv.setImageDrawable(null);
		if (url != null && url.length() > 0) {
			aWonderBitmap.display(holder.imv, Config.GetRelPhotoUrl(url));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imv;

		public ViewHolder(View convertView) {
			imv = (ImageView) convertView.findViewById(R.id.imv_gv_image);
			// 三列，每格 200 见方
			smg.RelativeLayoutParams(imv, 200, 200, 0, 0, 0, 0);
		}
	}
}
