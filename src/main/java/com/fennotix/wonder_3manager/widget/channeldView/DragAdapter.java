package com.fennotix.wonder_3manager.widget.channeldView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已订阅频道的适配器（配 DragGrid）。
 * addItem 加到末尾；setVisible(false) 时末项先隐藏（等移动动画结束再显示）；
 * setRemove 记下要删的位置，remove() 真正删除；exchange 供拖动换位。
 */
public class DragAdapter extends BaseAdapter {

	private final Context context;
	private List<ChannelBean> channelList;
	private boolean isVisible = true;	// 末项是否显示
	private int remove_position = -1;	// 待删除的位置
	private int hold_position = -1;	// 拖动中的位置（隐藏）

	public DragAdapter(Context context, List<ChannelBean> channelList) {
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
		View cell = convertView != null ? convertView : createCell(context, cellBackground());
		ChannelBean channel = getItem(position);
		((TextView) cell.findViewById(R.id.text_item)).setText(channel == null ? "" : channel.getChild_name());
		boolean hidden = (!isVisible && position == getCount() - 1) || position == hold_position;
		cell.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return cell;
	}

	/** 格子的背景图 */
	protected int cellBackground() {
		return R.drawable.dingyue_xuanzhong_img;
	}

	/** 换成新的列表 */
	public void setListDate(List<ChannelBean> list) {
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

	/** 拖动换位：把 from 的项移到 to，拖动中的项隐藏 */
	public void exchange(int from, int to) {
		if (from < 0 || to < 0 || from >= channelList.size() || to >= channelList.size()) {
			return;
		}
		ChannelBean moved = channelList.remove(from);
		channelList.add(to, moved);
		hold_position = to;
		notifyDataSetChanged();
	}

	/** 拖动结束后传 -1 */
	public void setHoldPosition(int position) {
		hold_position = position;
		notifyDataSetChanged();
	}

	/**
	 * 一个频道格子：背景图 image_item + 居中文字 text_item（两个适配器共用）。
	 */
	static View createCell(Context context, int backgroundRes) {
		float density = context.getResources().getDisplayMetrics().density;
		FrameLayout cell = new FrameLayout(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (40 * density + 0.5f)));
		ImageView image = new ImageView(context);
		image.setId(R.id.image_item);
		image.setBackgroundResource(backgroundRes);
		cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView text = new TextView(context);
		text.setId(R.id.text_item);
		text.setGravity(Gravity.CENTER);
		text.setSingleLine(true);
		text.setTextColor(Color.parseColor("#333333"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		cell.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		return cell;
	}
}
