package com.fennotix.wonder_3manager.widget.channeldView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 未订阅频道的适配器（配 OtherGridView），用法同 DragAdapter：
 * addItem 加到末尾，setVisible(false) 时末项先隐藏，setRemove + remove() 删除。
 */
public class OtherAdapter extends BaseAdapter {

	private final Context context;
	private List<ChannelBean> channelList;
	private boolean isVisible = true;	// 末项是否显示
	private int remove_position = -1;	// 待删除的位置

	public OtherAdapter(Context context, List<ChannelBean> channelList) {
		this.context = context;
		this.channelList = channelList == null ? new ArrayList<ChannelBean>() : channelList;
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public ChannelBean getItem(int position) {
		if (position >= 0 && position < channelList.size()) {
			return channelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView : DragAdapter.createCell(context, R.drawable.dingyue_tianjia_img);
		ChannelBean channel = getItem(position);
		((TextView) cell.findViewById(R.id.text_item)).setText(channel == null ? "" : channel.getChild_name());
		boolean hidden = !isVisible && position == getCount() - 1;
		cell.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return cell;
	}

	/** 换成新的列表 */
	public void setList(List<ChannelBean> list) {
		channelList = list == null ? new ArrayList<ChannelBean>() : list;
	}

	public List<ChannelBean> getChannnelLst() {
		return channelList;
	}

	/** 加到末尾 */
	public void addItem(ChannelBean channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}

	/** 末项是否显示 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public boolean isVisible() {
		return isVisible;
	}

	/** 记下要删除的位置，remove() 时删除 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除 setRemove 记下的那一项 */
	public void remove() {
		if (remove_position >= 0 && remove_position < channelList.size()) {
			channelList.remove(remove_position);
		}
		remove_position = -1;
		notifyDataSetChanged();
	}
}
