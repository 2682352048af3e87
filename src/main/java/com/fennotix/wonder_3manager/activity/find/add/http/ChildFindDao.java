/*
 * Persists second-level channel entries in the childfind table, each identified by its id together
 * with its parent_id. Each entry also carries a selected flag (1 or 0) and an orderId for its
 * position. saveUserChannel and saveOtherChannel stamp each bean with its list index and a
 * selected value before inserting it, and getUserChannel and getOtherChannel read the two groups
 * back by that flag. FindIsChannel and updateChannel match on the id and parent_id pair. The
 * instance methods go through childlDao, so GetDao must run before them.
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
 * 达人频道二级类型
 */
public class ChildFindDao extends BaseDao<ChildFindBean> {

	/**
	 * Column names set in the constructor; TITLe holds the title column.
	 */
	private String PARENT_ID,ID,TITLe,SORT_ID,SELECTED,ORDERID;
	/**
	 * Shared instance created lazily by GetDao and returned on every later call.
	 */
	static ChildFindDao childlDao = null;
	public String CREATE_TABLES = "childfind";
	
	public ChildFindDao(Context context) {
		super(context);
		PARENT_ID = "parent_id";
		ID = "id";
		TITLe = "title";
		SORT_ID = "sort_id";
		SELECTED = "selected";
		ORDERID = "orderId";
	}
	
	public static ChildFindDao GetDao(Context context) throws SQLException {
		if (childlDao == null) {
			childlDao = new ChildFindDao(context);
		}
		return childlDao;
	}

	@Override
	public void Insert(ChildFindBean mBean) {
		ContentValues values = new ContentValues();
		values.put(PARENT_ID, mBean.getParent_id());
		values.put(ID, mBean.getId());
		values.put(TITLe, mBean.getTitle());
		values.put(SORT_ID, mBean.getSort_id());
		values.put(SELECTED, mBean.getSelected());
		values.put(ORDERID, mBean.getOrderId());
		insert(CREATE_TABLES, values);
	}

	/**
	 * Same six-column mapping as the single-bean Insert, built inline per element; there is no
	 * existence check, so repeats are appended.
	 */
	@Override
	public void Insert(List<ChildFindBean> mList) {
		for (int i = 0; i < mList.size(); i++) {
			ContentValues values = new ContentValues();
			values.put(PARENT_ID, mList.get(i).getParent_id());
			values.put(ID, mList.get(i).getId());
			values.put(TITLe, mList.get(i).getTitle());
			values.put(SORT_ID, mList.get(i).getSort_id());
			values.put(SELECTED, mList.get(i).getSelected());
			values.put(ORDERID, mList.get(i).getOrderId());
		    insert(CREATE_TABLES, values);
		}
	}

	/**
	 * Delegates to Insert on the shared instance from GetDao.
	 */
	public void saveALLChannel(ChildFindBean mBean) {
		childlDao.Insert(mBean);
	}
	
	/**
	 * Overwrites all six columns on the row matching both id and parent_id; the int id is turned
	 * into text with String.valueOf so it can be bound to the placeholder.
	 */
	public int updateChannel(ChildFindBean mBean) {
		ContentValues values = new ContentValues();
		values.put(PARENT_ID, mBean.getParent_id());
		values.put(ID,mBean.getId());
		values.put(TITLe, mBean.getTitle());
		values.put(SORT_ID, mBean.getSort_id());
		values.put(SELECTED, mBean.getSelected());
		values.put(ORDERID, mBean.getOrderId());
		return childlDao.update(CREATE_TABLES, values,ID+"=? and "+PARENT_ID+"=?",new String[]{String.valueOf(mBean.getId()),mBean.getParent_id()});
	}

	public Boolean FindIsChannel(String id,String parent_id) {
		// Only the id column is fetched because just the row count matters; a count above zero
		// means the id and parent_id pair exists.
		Cursor cursor = childlDao.query(CREATE_TABLES, new String[]{ID},ID + " =? and "+PARENT_ID+"=?", new String[]{id,parent_id});
		Boolean isBool = false;
		if (cursor.getCount() > 0) {
			isBool = true;
		} 
		cursor.close();
		return isBool;
	}
	
	public void saveUserChannel(List<ChildFindBean> userList) {

		// Index i becomes orderId, so the list order is the stored order: the first bean gets 0,
		// the third gets 2. The beans passed in are modified in place.
		for (int i = 0; i < userList.size(); i++) {
			ChildFindBean ChannelBean = userList.get(i);
			ChannelBean.setOrderId(i);
			ChannelBean.setSelected(1);
			childlDao.Insert(ChannelBean);
		}
	}
	public void saveOtherChannel(List<ChildFindBean> otherList) {

		// Same stamping with selected 0; the user and other lists each start orderId at 0, so
		// orderId is unique only within one selected group.
		for (int i = 0; i < otherList.size(); i++) {
			ChildFindBean channelBean = otherList.get(i);
			channelBean.setOrderId(i);
			channelBean.setSelected(0);
			childlDao.Insert(channelBean);
		}
	}
	
	public List<ChildFindBean> getUserChannel() {
		// Rows flagged 1 are read back; id, selected and orderId come out as ints and the rest as
		// strings.
		Cursor cursor = childlDao.query(CREATE_TABLES, null,SELECTED+"=?",new String[] { "1" });
		List<ChildFindBean> list = new ArrayList<ChildFindBean>();
		while (cursor.moveToNext()) {
			ChildFindBean navigate = new ChildFindBean();
			navigate.setParent_id(cursor.getString(cursor.getColumnIndex(PARENT_ID)));
			navigate.setId(cursor.getInt(cursor.getColumnIndex(ID)));
			navigate.setTitle(cursor.getString(cursor.getColumnIndex(TITLe)));
			navigate.setSort_id(cursor.getString(cursor.getColumnIndex(SORT_ID)));
			navigate.setSelected(cursor.getInt(cursor.getColumnIndex(SELECTED)));
			navigate.setOrderId(cursor.getInt(cursor.getColumnIndex(ORDERID)));
			list.add(navigate);
		}
		cursor.close();
		return list;
	}

	public List<ChildFindBean> getOtherChannel() {
		// Mirror of getUserChannel for rows flagged 0; an empty group gives an empty list.
		Cursor cursor = childlDao.query(CREATE_TABLES, null,SELECTED+"= ?",new String[] { "0" });
		List<ChildFindBean> list = new ArrayList<ChildFindBean>();
		while (cursor.moveToNext()) {
			ChildFindBean navigate = new ChildFindBean();
			navigate.setParent_id(cursor.getString(cursor.getColumnIndex(PARENT_ID)));
			navigate.setId(cursor.getInt(cursor.getColumnIndex(ID)));
			navigate.setTitle(cursor.getString(cursor.getColumnIndex(TITLe)));
			navigate.setSort_id(cursor.getString(cursor.getColumnIndex(SORT_ID)));
			navigate.setSelected(cursor.getInt(cursor.getColumnIndex(SELECTED)));
			navigate.setOrderId(cursor.getInt(cursor.getColumnIndex(ORDERID)));
			list.add(navigate);
		}
		cursor.close();
		return list;
	}
	
	
	@Override
	public List<ChildFindBean> FindQuery() {
		return null;
	}

	@Override
	public int Update() {
		
		return 0;
	}

	@Override
	public int Delete() {
		// Null clause and arguments clear both groups at once.
		int result = delete(CREATE_TABLES, null, null);
		return result;
	}	
}
