package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.RecordItem;
import com.fennotix.wonder_3manager.bean.wonder.Xd_Table;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消毒记录表（只看）：每个消毒物品一行，行里是 ListgvAdapter 的格子——
 * 表头格（物品名）、用具格，再补空格到同样的宽度（Xd_Table 已补齐）。
 * A row is one line of cells, 213 wide each, and scrolls sideways when it is wider than the screen.
 * The table is filled in place by RecordDetailControl, so the rows are read from it on each call.
 */
public class TableListAdapter extends BaseAdapter {

	/** 一格的宽度（与 ListgvAdapter 的格子一致） */
	static final int CELL_WIDTH = 213;

	protected Context context;
	private Xd_Table table;
	private SceenMannage smg;
	// 每行的视图按物品保留，行里的格子不因回收而重建
	private Map<RecordItem, View> rows = new IdentityHashMap<RecordItem, View>();

	public TableListAdapter(Context context, Xd_Table table) {
		this.context = context;
		this.table = table;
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
			fitRow(smg, gv, item.getYj_list().size());
			gv.setAdapter(cells(item));
			rows.put(item, row);
		}
		return row;
	}

	/** 一行的格子 */
	protected BaseAdapter cells(RecordItem item) {
		return new ListgvAdapter(context, item.getYj_list(), item.getGoods_id());
	}

	@Override
	public void notifyDataSetChanged() {
		// 去掉已不在表里的行
		if (getList() == null)
			rows.clear();
		else
			rows.keySet().retainAll(new HashSet<RecordItem>(getList()));
		super.notifyDataSetChanged();
	}

	/**
	 * One line of cells: as many columns as cells, the grid as wide as all of them.
	 */
	static void fitRow(SceenMannage smg, GridView gv, int cells) {
		int cell_width = smg.changeView(CELL_WIDTH);
		gv.setNumColumns(Math.max(cells, 1));
		gv.setColumnWidth(cell_width);
		gv.setStretchMode(GridView.NO_STRETCH);
		gv.setHorizontalSpacing(0);
		gv.setVerticalSpacing(0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cell_width * Math.max(cells, 1),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		gv.setLayoutParams(lp);
	}
}
