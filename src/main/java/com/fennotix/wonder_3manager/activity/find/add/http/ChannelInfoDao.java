/*
 * Keeps per-user channel entries in the channelInfo table, each row tying a uid to a parent_id and
 * a child_id with its name. Both Insert forms append rows without looking for an existing one, so
 * the same bean written twice gives two rows. Reads filter by uid alone or by uid plus parent_id.
 * Removal goes by the parent_id and child_id pair, or clears the whole table. The lookups run on
 * the shared instance from GetDao, so it must be called first.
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
 * 达人频道朋友类型
 */
public class ChannelInfoDao extends BaseDao<ChannelInfoBean> {

	/**
	 * Column names, assigned in the constructor and used as ContentValues keys and in where
	 * clauses.
	 */
	private String CHILD_ID;
	private String CHILD_NAME;
	private String PARENT_ID;
	private String UID;
	/**
	 * Shared instance created lazily by GetDao; later calls return it whatever context they pass.
	 */
	static ChannelInfoDao channelInfoDao = null;
	public String CREATE_TABLES = "channelInfo";
	
	public ChannelInfoDao(Context context) {
		super(context);
		UID = "uid";
		PARENT_ID = "parent_id";
		CHILD_ID = "child_id";
		CHILD_NAME = "child_name";
	}
	
	public static ChannelInfoDao GetDao(Context context) throws SQLException {
		if (channelInfoDao == null) {
			channelInfoDao = new ChannelInfoDao(context);
		}
		return channelInfoDao;
	}

	public void Close() {
		if(channelInfoDao!=null){
			channelInfoDao.close();
		}
	}

	@Override
	public void Insert(ChannelInfoBean mBean) {
		ContentValues values = new ContentValues();
		values.put(UID, mBean.getUid());
		values.put(PARENT_ID, mBean.getParent_id());
		values.put(CHILD_ID, mBean.getChild_id());
		values.put(CHILD_NAME, mBean.getChild_name());
		insert(CREATE_TABLES, values);
	}

	@Override
	public void Insert(List<ChannelInfoBean> mList) {
		// One insert per bean with no lookup first; an empty list writes nothing, and duplicate
		// beans become duplicate rows.
		for (int i = 0; i < mList.size(); i++) {
		    ChannelInfoBean mBean = mList.get(i);
			ContentValues values = new ContentValues();
			values.put(UID, mBean.getUid());
			values.put(PARENT_ID, mBean.getParent_id());
			values.put(CHILD_ID, mBean.getChild_id());
			values.put(CHILD_NAME, mBean.getChild_name());
			insert(CREATE_TABLES, values);
		}
	}

	public boolean findChannelInfo(String uid){
		boolean isFind = false;
		// True once at least one row with this uid is read; an unknown uid leaves the loop
		// unentered and returns false.
		Cursor cursor = channelInfoDao.query(CREATE_TABLES,null,UID+"= ? ",new String[]{uid});
		while (cursor.moveToNext()){
			if(cursor != null && cursor.getCount() >0){
				isFind = true;
			}
		}
		cursor.close();
		return isFind;
	}
	
	public List<ChannelInfoBean> getChannelInfo(String uid) {
		//拼接条件
		Cursor cursor = channelInfoDao.query(CREATE_TABLES, null, UID+"= ? ",
				new String[]{uid});
		// Every row for the uid becomes a bean; no match gives an empty list.
		List<ChannelInfoBean> list = new ArrayList<ChannelInfoBean>();
		while (cursor.moveToNext()) {
			ChannelInfoBean navigate = new ChannelInfoBean();
			navigate.setParent_id(cursor.getString(cursor.getColumnIndex(PARENT_ID)));
			navigate.setChild_id(cursor.getString(cursor.getColumnIndex(CHILD_ID)));
			navigate.setChild_name(cursor.getString(cursor.getColumnIndex(CHILD_NAME)));
			navigate.setUid(cursor.getString(cursor.getColumnIndex(UID)));
			list.add(navigate);
		}
		cursor.close();
		return list;
	}

	public List<ChannelInfoBean> getChannelForParentId(String parent_id,String uid) {
		//拼接条件
		Cursor cursor = channelInfoDao.query(CREATE_TABLES, null,UID+"= ? AND "+PARENT_ID+"=?",new String[]{uid,parent_id});
		List<ChannelInfoBean> list = new ArrayList<ChannelInfoBean>();
		while (cursor.moveToNext()) {
			ChannelInfoBean navigate = new ChannelInfoBean();
			navigate.setParent_id(cursor.getString(cursor.getColumnIndex(PARENT_ID)));
			navigate.setChild_id(cursor.getString(cursor.getColumnIndex(CHILD_ID)));
			navigate.setChild_name(cursor.getString(cursor.getColumnIndex(CHILD_NAME)));
			navigate.setUid(cursor.getString(cursor.getColumnIndex(UID)));
			list.add(navigate);
		}
		cursor.close();
		return list;
	}
	
	@Override
	public List<ChannelInfoBean> FindQuery() {
		return null;
	}

	@Override
	public int Update() {
		
		return 0;
	}


	/**
	 * Overloads the inherited three-argument delete by arity; uid is not in the clause, so
	 * matching rows of every user are removed.
	 */
	public int delete(String parentId,String childId){
		String whereClause = PARENT_ID+"=? AND "+CHILD_ID+"=? ";//删除条件 where语句
		String[] whereArgs = new String[] {parentId,childId};//删除条件 where语句取值
		int result = delete(CREATE_TABLES, whereClause, whereArgs);
		return result;
	}

	@Override
	public int Delete() {
		// Null clause and arguments remove every row of every uid.
		int result = delete(CREATE_TABLES, null, null);
		return result;
	}	
}
