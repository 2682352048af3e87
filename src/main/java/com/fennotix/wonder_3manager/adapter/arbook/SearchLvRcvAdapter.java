/*
 * Adapts a list of SearchPackage rows to a ListView, where each row holds a horizontal
 * RecyclerView. getView gives that RecyclerView a new SearchRcvAdapter for the row's keys and
 * passes it the row index. The ListView rows themselves are disabled, so taps are handled only
 * inside the inner lists.
 */
package com.fennotix.wonder_3manager.adapter.arbook;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.arbook.market.SearchPackage;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.List;

/**
 * 书城热搜：SearchActivity 把热搜关键字按屏幕宽度分成行（SearchPackage），
 * 每行是一个横向的 RecyclerView，里面用 SearchRcvAdapter 显示这一行的关键字。
 * The row index goes to SearchRcvAdapter as parent_position: in row 0 the first (empty) key shows the
 * "热搜" label; a tap on a key opens SearchResultActivity.
 */
public class SearchLvRcvAdapter extends BaseAdapter {

	private Context context;
	private List<SearchPackage> list;
	private SceenMannage smg;

	public SearchLvRcvAdapter(Context context, List<SearchPackage> list) {
		this.context = context;
		this.list = list;
		smg = new SceenMannage(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SearchPackage getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// 点的是行里的关键字，行本身不响应
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_searchlv_rcv, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh inner adapter is built on every call, including for recycled rows, so a reused
		// row never shows the keys of its previous position.
		holder.rcv.setAdapter(new SearchRcvAdapter(context, getItem(position).list, position));
		return convertView;
	}

	class ViewHolder {
		RecyclerView rcv;

		public ViewHolder(View convertView) {
			rcv = (RecyclerView) convertView.findViewById(R.id.rcv_search);
			// This is set once per inflated row; a RecyclerView shows nothing until it has a
			// layout manager.
			rcv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
			// With nested scrolling off, the inner list does not take part in a scrolling parent's
			// nested scroll.
			rcv.setNestedScrollingEnabled(false);
			smg.RelativeLayoutParams(rcv, 0, 0, 10, 0, 0, 10);
		}
	}
}
