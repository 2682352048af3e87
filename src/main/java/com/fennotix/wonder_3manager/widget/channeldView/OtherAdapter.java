package com.fennotix.wonder_3manager.widget.channeldView;

import android.content.Context;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelBean;

import java.util.List;

/**
 * 未订阅频道的适配器（配 OtherGridView），用法同 DragAdapter：
 * addItem 加到末尾，setVisible(false) 时末项先隐藏，setRemove + remove() 删除。
 */
public class OtherAdapter extends DragAdapter {

	public OtherAdapter(Context context, List<ChannelBean> channelList) {
		super(context, channelList);
	}

	@Override
	protected int cellBackground() {
		return R.drawable.dingyue_tianjia_img;
	}

	/** 换成新的列表 */
	public void setList(List<ChannelBean> list) {
		setListDate(list);
	}
}
