package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.Schinfo_Image;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 校园通知里的多图网格（两张或以上时用）。SchInfoAdapter sets 2 or 3 columns with a spacing of 10 in an
 * area 647 wide, so a cell is as wide as one column; its height is that of a three-column cell.
 */
public class SchInfoGvAdapter extends BaseAdapter {

	private static final int AREA_WIDTH = 647;
	private static final int SPACING = 10;

	private Context context;
	private List<Schinfo_Image> list;
	private SceenMannage smg;
	private AWonderBitmap aWonderBitmap;

	public SchInfoGvAdapter(Context context, List<Schinfo_Image> list) {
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
	public Schinfo_Image getItem(int position) {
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
		Schinfo_Image image = getItem(position);
		// 网格里显示缩略图，没有缩略图时用原图
		String url = image.getThumb_path();
		if (url == null || url.length() == 0) {
			url = image.getOriginal_path();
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
			int columns = getCount() < 3 ? Math.max(getCount(), 1) : 3;
			float width = (AREA_WIDTH - SPACING * (columns - 1)) / (float) columns;
			float height = (AREA_WIDTH - SPACING * 2) / 3f;
			smg.RelativeLayoutParams(imv, width, height, 0, 0, 0, 0);
		}
	}
}
