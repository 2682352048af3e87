package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fennotix.wonder_3manager.bean.wonder.RecordItem;
import com.fennotix.wonder_3manager.bean.wonder.SendXiaoDuBean;
import com.fennotix.wonder_3manager.bean.wonder.Xd_Table;

/**
 * 填写今天的消毒记录：每个消毒物品一行，行里是 ListgvModelAdapter 的格子，点用具格选中或取消，
 * 选择记在调用方的 SendXiaoDuBean 里（按 goods_id 和 yj_id）。
 * Rows keep their views so a tick stays shown when the row scrolls out and back.
 */
public class TableListModelAdapter extends TableListAdapter {

	private SendXiaoDuBean xiaoduBean;

	public TableListModelAdapter(Context context, Xd_Table table, SendXiaoDuBean xiaoduBean) {
		super(context, table);
		this.xiaoduBean = xiaoduBean;
	}

	@Override
	protected BaseAdapter cells(RecordItem item) {
		return new ListgvModelAdapter(context, item.getYj_list(), item.getGoods_id(), xiaoduBean);
	}
}
