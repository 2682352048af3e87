/*
 * Shows one page of at most eight service entries from a shared list, for paged grids in which
 * page pager covers entries pager*8 to pager*8+7. Each cell shows the entry's name and an icon
 * chosen by the cell's position within the page. Cells are recycled through a ViewHolder that
 * applies SceenMannage sizing at inflation.
 */
package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.Serviceitem;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

public class ServiceitemAdapter extends BaseAdapter {
	private Context context;
	private List<Serviceitem> list;
	/**
	 * Zero-based page index, fixed at construction.
	 */
	private int pager;
	private SceenMannage smg;

	public ServiceitemAdapter(Context context, List<Serviceitem> list,
			int pager) {
		super();
		this.context = context;
		this.list = list;
		this.pager = pager;
		smg = new SceenMannage(context);
	}

	@Override
	public int getCount() {
		// Counts the entries left from this page's start, capped at eight. For example, with 19
		// entries, page 0 gives 19-0=19, which is not below 8, so the count is 8; page 2 gives
		// 19-16=3. The code assumes pager*8 does not exceed the list size.
		return list.size() - pager * 8 < 8 ? list.size() - pager * 8 : 8;
	}

	@Override
	public Object getItem(int position) {
		// Takes an absolute list index; getView converts the page position itself.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.service_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Converts the page position to a list index: on page 1, position 2 reads entry 10.
		Serviceitem service_item = (Serviceitem) getItem(pager * 8 + position);
		holder.tView.setText(service_item.getName());
		// Icons are keyed by position within the page, so position 0 gets the same icon on every
		// page; positions 6 and 7 take the default branch and set no icon here.
		switch (position) {
		case 0:
			holder.img
					.setImageResource(R.drawable.banjixiangce_wangdouquan_btn_2x_selector);
			break;
		case 1:
			holder.img
					.setImageResource(R.drawable.xiaoyuanmenjin_wangdouquan_btn_2x_selector);
			break;
		case 2:
			holder.img
					.setImageResource(R.drawable.xiaoyuantongzhi_wangdouquan_btn_2x_selector);
			break;

		case 3:
			holder.img
					.setImageResource(R.drawable.zuoye_wangdouquan_btn_2x_selector);
			break;
		case 4:
			holder.img
					.setImageResource(R.drawable.xiaodujilu_wangdouquan_btn_2x_selector);
			break;

		case 5:
			holder.img
					.setImageResource(R.drawable.tixinglaoshi_wangdouquan_btn_2x_selector);
			break;
		default:
			break;
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView img;
		public TextView tView;

		public ViewHolder(View convertView) {
			img = (ImageView) convertView.findViewById(R.id.imv_service);
			tView = (TextView) convertView.findViewById(R.id.servicename);
			setSceenMannage();
		}

		private void setSceenMannage() {
			smg.LinearLayoutParams(img, 101, 102, 0,
					0, 0, 0);
			smg.LinearLayoutParams(tView, 0, 0,
					19, 0, 0, 0);

		}
	}

}
