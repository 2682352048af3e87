/*
 * Stores information channels in the channel table, one row per parent/child pair. Each row holds
 * the parent's id, title and sort_id next to the child's child_id, child_title and child_sort_id.
 * On write, a bean's parent_* fields go to the unprefixed columns, and every read method maps them
 * back the same way. There are three reads: getParentChannel passes ID to a two-argument query,
 * getParentAllChannel passes null there, and getChannelForParentId filters by id. Inserts never
 * check for an existing row, and Delete clears the table.
 */
package com.fennotix.wonder_3manager.activity.find.add.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.fennotix.wonder_3manager.activity.find.add.sqlite.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯频道
 */
public class InfoChannelDao extends BaseDao<ChannelBean> {

	/**
	 * ID, TITLE and SORT_ID hold the parent's values, so several child rows can share one id, and
	 * getChannelForParentId can return more than one row.
	 */
	private String ID;
	private String TITLE;
	private String SORT_ID;
	private String CHILD_ID;
	private String CHILD_TITLE;
	private String CHILD_SORT_ID;
	/**
	 * Shared instance created lazily by GetDao; the read methods use it directly.
	 */
	static InfoChannelDao channelDao = null;
	public String CREATE_TABLES = "channel";
	
	public InfoChannelDao(Context context) {
		super(context);
		ID = "id";
		TITLE = "title";
		SORT_ID = "sort_id";
		CHILD_ID = "child_id";
		CHILD_TITLE = "child_title";
		CHILD_SORT_ID = "child_sort_id";
	}
	
	public static InfoChannelDao GetDao(Context context) throws SQLException {
		if (channelDao == null) {
			channelDao = new InfoChannelDao(context);
		}
		return channelDao;
	}

	public void Close() {
		if(channelDao!=null){
			channelDao.close();
		}
	}

	@Override
	public void Insert(ChannelBean mBean) {
		ContentValues values = new ContentValues();
		// Parent fields land in the unprefixed columns: parent_id into id, parent_name into title,
		// parent_sort_id into sort_id.
		values.put(ID, mBean.getParent_id());
		values.put(TITLE, mBean.getParent_name());
		values.put(SORT_ID, mBean.getParent_sort_id());
		values.put(CHILD_ID, mBean.getChild_id());
		values.put(CHILD_TITLE, mBean.getChild_name());
		values.put(CHILD_SORT_ID, mBean.getChild_sort_id());
		insert(CREATE_TABLES, values);
	}

	@Override
	public void Insert(List<ChannelBean> mList) {
		// Same mapping as the single-bean Insert, repeated per element; an empty list writes
		// nothing.
		for (int i = 0; i < mList.size(); i++) {
		    ChannelBean mBean = mList.get(i);
			ContentValues values = new ContentValues();
			values.put(ID, mBean.getParent_id());
			values.put(TITLE, mBean.getParent_name());
			values.put(SORT_ID, mBean.getParent_sort_id());
			values.put(CHILD_ID, mBean.getChild_id());
			values.put(CHILD_TITLE, mBean.getChild_name());
			values.put(CHILD_SORT_ID, mBean.getChild_sort_id());
		    insert(CREATE_TABLES, values);
		}
	}

	
	public void saveALLChannel(ChannelBean mBean) {
		// Delegates to Insert on the shared instance from GetDao.
		channelDao.Insert(mBean);
	}

	
	public List<ChannelBean> getParentChannel() {
		// ID is handed to the inherited two-argument query; the row-to-bean mapping below matches
		// the other readers.
		Cursor cursor = channelDao.query(CREATE_TABLES,ID);
		List<ChannelBean> list = new ArrayList<ChannelBean>();
		while (cursor.moveToNext()) {
			ChannelBean navigate = new ChannelBean();
			navigate.setParent_id(cursor.getString(cursor.getColumnIndex(ID)));
			navigate.setParent_name(cursor.getString(cursor.getColumnIndex(TITLE)));
			navigate.setParent_sort_id(cursor.getString(cursor.getColumnIndex(SORT_ID)));
			navigate.setChild_id(cursor.getString(cursor.getColumnIndex(CHILD_ID)));
			navigate.setChild_name(cursor.getString(cursor.getColumnIndex(CHILD_TITLE)));
			navigate.setChild_sort_id(cursor.getString(cursor.getColumnIndex(CHILD_SORT_ID)));
			list.add(navigate);
		}
		cursor.close();
		return list;
	}
	
	public List<ChannelBean> getParentAllChannel() {
		// Same read and mapping as getParentChannel, with null in place of ID.
		Cursor cursor = channelDao.query(CREATE_TABLES,null);
		List<ChannelBean> list = new ArrayList<ChannelBean>();
		while (cursor.moveToNext()) {
			ChannelBean navigate = new ChannelBean();
			navigate.setParent_id(cursor.getString(cursor.getColumnIndex(ID)));
			navigate.setParent_name(cursor.getString(cursor.getColumnIndex(TITLE)));
			navigate.setParent_sort_id(cursor.getString(cursor.getColumnIndex(SORT_ID)));
			navigate.setChild_id(cursor.getString(cursor.getColumnIndex(CHILD_ID)));
			navigate.setChild_name(cursor.getString(cursor.getColumnIndex(CHILD_TITLE)));
			navigate.setChild_sort_id(cursor.getString(cursor.getColumnIndex(CHILD_SORT_ID)));
			list.add(navigate);
		}
		cursor.close();
		return list;
	}
	
	public List<ChannelBean> getChannelForParentId(String parent_id) {
		//拼接条件
		Cursor cursor = channelDao.query(CREATE_TABLES, null,ID + "= ?",new String[] { parent_id });
		List<ChannelBean> list = new ArrayList<ChannelBean>();
		while (cursor.moveToNext()) {
			ChannelBean navigate = new ChannelBean();
			navigate.setParent_id(cursor.getString(cursor.getColumnIndex(ID)));
			navigate.setParent_name(cursor.getString(cursor.getColumnIndex(TITLE)));
			navigate.setParent_sort_id(cursor.getString(cursor.getColumnIndex(SORT_ID)));
			navigate.setChild_id(cursor.getString(cursor.getColumnIndex(CHILD_ID)));
			navigate.setChild_name(cursor.getString(cursor.getColumnIndex(CHILD_TITLE)));
			navigate.setChild_sort_id(cursor.getString(cursor.getColumnIndex(CHILD_SORT_ID)));
			list.add(navigate);
		}
		cursor.close();
		return list;
	}
	
	@Override
	public List<ChannelBean> FindQuery() {
		return null;
	}

	@Override
	public int Update() {
		
		return 0;
	}

	@Override
	public int Delete() {
		// Null clause and arguments remove all parent and child rows.
		int result = delete(CREATE_TABLES, null, null);
		return result;
	}	
}
