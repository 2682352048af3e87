/*
 * Caches groups in the GROUPLIST table as FriendGroup objects holding an id, a count, a signature,
 * a head image and a remark name. query lists all groups, select finds one by the id held in the
 * userid column, and deleteAll clears the table. Each method opens and closes its own connection
 * through DBHelper.
 */
package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.bean.info.FriendGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupListService {
	private DBHelper dbHelper = null;
	private SQLiteDatabase db = null;

	public GroupListService(Context context) {
		// 传入上下文,创建数据库对象
		this.dbHelper = new DBHelper(context);
	}

	// 实现插入数据
	public synchronized void insert(FriendGroup group) {
		db = dbHelper.getWritableDatabase();
		// The group's id is kept in the userid column, which is the column select filters on.
		db.execSQL("INSERT INTO GROUPLIST(userid,count,signature,headimg,remarkName) VALUES(?,?,?,?,?)", new Object[] { group.getUserid(), group.getCount(), group.getSignature(), group.getHeadimg(),group.getRemarkName() });
		db.close();
	}

	/**
	 * 查询所有群组
	 */
	public List<FriendGroup> query() {
		List<FriendGroup> Groups = new ArrayList<>();
		db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM GROUPLIST ", null);
		while (cursor.moveToNext()) {
			FriendGroup groupfInfo = new FriendGroup();
			groupfInfo.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
			// count is an INTEGER column, so it is read with getInt for setCount.
			groupfInfo.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("count")));
			groupfInfo.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("signature")));
			groupfInfo.setHeadimg(cursor.getString(cursor.getColumnIndexOrThrow("headimg")));
			groupfInfo.setRemarkName(cursor.getString(cursor.getColumnIndexOrThrow("remarkName")));
			Groups.add(groupfInfo);
		}
		cursor.close();
		db.close();
		return Groups;
	}

	// 根据userid查询群组
	public FriendGroup select(String userid) {
		FriendGroup group = null;
		db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM GROUPLIST WHERE userid =?", new String[] { userid });
		// With duplicate ids the last row read wins; with none the result is null.
		while (cursor.moveToNext()) {
			group = getFriendGroup(cursor);
		}
		cursor.close();
		db.close();
		return group;
	}

	// 获取对象封装的信息
	public FriendGroup getFriendGroup(Cursor cursor) {
		FriendGroup groupfInfo = new FriendGroup();
		groupfInfo.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
		groupfInfo.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("count")));
		groupfInfo.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("signature")));
		groupfInfo.setHeadimg(cursor.getString(cursor.getColumnIndexOrThrow("headimg")));
		groupfInfo.setRemarkName(cursor.getString(cursor.getColumnIndexOrThrow("remarkName")));
		return groupfInfo;
	}

	public void deleteAll() {
		db = this.dbHelper.getWritableDatabase();
		db.execSQL("delete from GROUPLIST");
		db.close();
	}
}
