package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.RecordItem;
import com.fennotix.wonder_3manager.bean.wonder.SendXiaoDuBean;
import com.fennotix.wonder_3manager.bean.wonder.Xd_Table;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写今天的消毒记录：每个消毒物品一行，行里是 ListgvModelAdapter 的格子，点用具格选中或取消，
 * 选择记在调用方的 SendXiaoDuBean 里（按 goods_id 和 yj_id）。
 * Rows keep their views so a tick stays shown when the row scrolls out and back.
 */
public class TableListModelAdapter extends BaseAdapter {

	private Context context;
	private Xd_Table table;
	private SendXiaoDuBean xiaoduBean;
	private SceenMannage smg;
	private Map<RecordItem, View> rows = new IdentityHashMap<RecordItem, View>();

	public TableListModelAdapter(Context context, Xd_Table table, SendXiaoDuBean xiaoduBean) {
		this.context = context;
		this.table = table;
		this.xiaoduBean = xiaoduBean;
		smg = new SceenMannage(context);
	}

	private List<RecordItem> getList() {
		return table.getList();
	}

	@Override
	public int getCount() {
		return getList() == null ? 0 : getList().size();
	}

	@Override
	public RecordItem getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordItem item = getItem(position);
		View row = rows.get(item);
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.xd_table_item, null);
			GridView gv = (GridView) row.findViewById(R.id.gv_table);
			TableListAdapter.fitRow(smg, gv, item.getYj_list().size());
			gv.setAdapter(new ListgvModelAdapter(context, item.getYj_list(), item.getGoods_id(), xiaoduBean));
			rows.put(item, row);
		}
		return row;
	}

	@Override
	public void notifyDataSetChanged() {
		if (getList() == null)
			rows.clear();
		else
			rows.keySet().retainAll(new HashSet<RecordItem>(getList()));
		super.notifyDataSetChanged();
	}
}
