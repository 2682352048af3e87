/*
 * Stores age options in the AgeInfo table through the inherited BaseDao helpers, reached through
 * the one shared instance that GetDao creates. Insert(List) upserts each bean by checking
 * findAgeInfo first, and getAgeInfo reads every row back as beans. The isChecked column holds "T"
 * or "F": UpdateUnChecked sets every row to "F", and UpdateChecked then sets "T" on the rows with
 * one id, so calling them in that order leaves only that id checked.
 */
package com.fennotix.wonder_3manager.activity.find.add.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.fennotix.wonder_3manager.activity.find.add.sqlite.BaseDao;
import com.fennotix.wonder_3manager.bean.find.AgeInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 年龄表
 */
public class AgeInfoDao extends BaseDao<AgeInfoBean> {

	/**
	 * Column names, assigned in the constructor; every ContentValues key and where clause below
	 * uses them.
	 */
	private String ID;
	private String TITLE;
	private String SORT_ID;
	private String CHECKED;
	/**
	 * Shared instance created lazily by GetDao; later calls return it and ignore the context they
	 * pass.
	 */
	static AgeInfoDao ageInfoDao = null;
	public String CREATE_TABLES = "AgeInfo";
	
	public AgeInfoDao(Context context) {
		super(context);
		ID = "id";
		TITLE = "title";
		SORT_ID = "sort_id";
		CHECKED = "isChecked";
	}
	
	public static AgeInfoDao GetDao(Context context) throws SQLException {
		if (ageInfoDao == null) {
			ageInfoDao = new AgeInfoDao(context);
		}
		return ageInfoDao;
	}

	public void Close() {
		if(ageInfoDao!=null){
			ageInfoDao.close();
		}
	}

	@Override
	public void Insert(AgeInfoBean mBean) {
		ContentValues values = new ContentValues();
		values.put(ID, mBean.getId());
		values.put(TITLE, mBean.getTitle());
		values.put(SORT_ID, mBean.getSort_id());
		values.put(CHECKED, mBean.getIsChecked());
		insert(CREATE_TABLES, values);
	}

	@Override
	public void Insert(List<AgeInfoBean> mList) {
		// Upsert per bean: an id already present is updated, otherwise inserted. Update leaves
		// isChecked untouched, so an existing row keeps its checked state when the list is synced
		// again.
		for (int i = 0; i < mList.size(); i++) {
		    AgeInfoBean mBean = mList.get(i);
			if(findAgeInfo(mBean.getId())){
				Update(mBean);
			}else{
				Insert(mBean);
			}
		}
	}

	public boolean findAgeInfo(String id){
		boolean isFind = false;
		// Runs on the shared ageInfoDao, so GetDao must have been called before this.
		Cursor cursor = ageInfoDao.query(CREATE_TABLES,null,ID+"= ? ",new String[]{id});
		// isFind turns true as soon as one row is read; an unknown id never enters the loop and
		// returns false.
		while (cursor.moveToNext()){
			if(cursor != null && cursor.getCount() >0){
				isFind = true;
			}
		}
		cursor.close();
		return isFind;
	}
	
	public List<AgeInfoBean> getAgeInfo() {
		// Each row becomes one bean, copied by column name; an empty table yields an empty list,
		// never null.
		Cursor cursor = ageInfoDao.query(CREATE_TABLES, null, null,
				null, SORT_ID);
		List<AgeInfoBean> list = new ArrayList<AgeInfoBean>();
		while (cursor.moveToNext()) {
			AgeInfoBean navigate = new AgeInfoBean();
			navigate.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
			navigate.setSort_id(cursor.getString(cursor.getColumnIndex(SORT_ID)));
			navigate.setId(cursor.getString(cursor.getColumnIndex(ID)));
			navigate.setIsChecked(cursor.getString(cursor.getColumnIndex(CHECKED)));
			list.add(navigate);
		}
		cursor.close();
		return list;
	}
	
	@Override
	public List<AgeInfoBean> FindQuery() {
		return null;
	}

	@Override
	public int Update() {
		
		return 0;
	}


	/**
	 * Rewrites only title and sort_id on the rows whose id matches; isChecked is kept, and the
	 * result comes from the inherited update.
	 */
	public int Update(AgeInfoBean ben) {
		ContentValues values = new ContentValues();
		//ContentValues以键值对的形式存放数据
		values.put(TITLE, ben.getTitle());
		values.put(SORT_ID, ben.getSort_id());

		String whereClause = ID+ "= ? ";//更新条件 where语句
		String[] whereArgs = new String[] { ben.getId() };//更新条件 where语句取值
		int result = update(CREATE_TABLES, values, whereClause, whereArgs);
		return result;
	}

	/**
	 * No where clause, so every row gets "F"; call this before UpdateChecked to move the single
	 * selection.
	 */
	public int UpdateUnChecked( ) {
		ContentValues values = new ContentValues();
		//ContentValues以键值对的形式存放数据
		values.put(CHECKED, "F");
		int result = update(CREATE_TABLES, values, null, null);
		return result;
	}
	
	public int UpdateChecked(AgeInfoBean ben ) {
		ContentValues values = new ContentValues();
		values.put(CHECKED, "T");
		String whereClause = ID+ "= ? ";//更新条件 where语句
		String[] whereArgs = new String[] { ben.getId() };//更新条件 where语句取值
		int result = update(CREATE_TABLES, values, whereClause, whereArgs);
		return result;
	}
	
	@Override
	public int Delete() {
		// Null where clause and arguments target every row, emptying the table.
		int result = delete(CREATE_TABLES, null, null);
		return result;
	}	
}
