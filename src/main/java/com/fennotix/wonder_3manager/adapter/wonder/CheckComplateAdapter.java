package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.ChildComplateImgBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 提醒老师：老师完成提醒时附带的图片网格。
 * The list is the caller's own; CheckRemindActivity fills it in place and calls notifyDataSetChanged.
 */
public class CheckComplateAdapter extends BaseAdapter {

	private Context context;
	private List<ChildComplateImgBean> list;
	private SceenMannage smg;
	private AWonderBitmap aWonderBitmap;

	public CheckComplateAdapter(Context context, List<ChildComplateImgBean> list) {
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
	public ChildComplateImgBean getItem(int position) {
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
		ChildComplateImgBean bean = getItem(position);
		String url = bean.getComplate_thumb_path();
		if (url == null || url.length() == 0) {
			url = bean.getComplate_original_path();
		}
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
			smg.RelativeLayoutParams(imv, 150, 150, 0, 0, 0, 0);
		}
	}
}
