package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.ChildAlertImgBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 提醒老师：家长提醒里附带的图片网格。
 * The list is the caller's own; CheckRemindActivity fills it in place and calls notifyDataSetChanged.
 */
public class CheckAlertAdapter extends BaseAdapter {

	private Context context;
	private List<ChildAlertImgBean> list;
	private SceenMannage smg;
	private AWonderBitmap aWonderBitmap;

	public CheckAlertAdapter(Context context, List<ChildAlertImgBean> list) {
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
	public ChildAlertImgBean getItem(int position) {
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
		ChildAlertImgBean bean = getItem(position);
		String url = bean.getAlert_thumb_path();
		if (url == null || url.length() == 0) {
			url = bean.getAlert_original_path();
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
