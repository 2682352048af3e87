/*
 * Adapts a list of SearchBean entries to a ListView, one row per entry showing its search key.
 * Rows are recycled with a ViewHolder kept in the view's tag. Each holder resizes its text view
 * once, when the row is first inflated.
 */
package com.fennotix.wonder_3manager.adapter.arbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.arbook.market.SearchBean;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 书城搜索历史列表：一行一个关键字（最新的在前，SearchDao 已排好）。
 * Each row's root is R.id.ll_lv_search: SearchActivity.onItemClick acts only on that id.
 */
public class SearchLvAdapter extends BaseAdapter {

	private Context context;
	private List<SearchBean> list;
	private SceenMannage smg;

	public SearchLvAdapter(Context context, List<SearchBean> list) {
		this.context = context;
		this.list = list;
		smg = new SceenMannage(context);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list, so the ListView never calls getItem on it.
		return list == null ? 0 : list.size();
	}

	@Override
	public SearchBean getItem(int position) {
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
			// The row is inflated with a null parent, so the layout's root layout params are
			// dropped and the list gives the row its defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_searchlv, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_key.setText(getItem(position).getSearch_key());
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_lv_search;
		TextView tv_key;

		public ViewHolder(View convertView) {
			ll_lv_search = (LinearLayout) convertView.findViewById(R.id.ll_lv_search);
			tv_key = (TextView) convertView.findViewById(R.id.tv_lv_search);
			// This runs only for a newly inflated row, so a reused row is not resized again.
			smg.LinearLayoutParams(tv_key, 0, 80, 0, 0, 0, 0);
		}
	}
}
