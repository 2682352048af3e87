/*
 * Records which members belong to which group in GROUP_INFO, one row per pair, and reads back the
 * pairs for a single group. deleteAll clears the memberships of all groups. Each method opens and
 * closes its own connection through DBHelper.
 */
package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.bean.info.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoService {
	private DBHelper dbHelper = null;
	private SQLiteDatabase db = null;

	public GroupInfoService(Context mContext) {
		// 传入上下文,创建数据库对象
		this.dbHelper = new DBHelper(mContext);
	}

	// 实现插入数据
	public synchronized void insert(GroupInfo groupInfo) {
		db = dbHelper.getWritableDatabase();
		// Inserting the same group and member twice stores two rows, and query then returns both.
		db.execSQL("INSERT INTO GROUP_INFO(Groupid,memberid) VALUES(?,?)", new Object[] { groupInfo.getGroupId(), groupInfo.getMemberId() });
		db.close();
	}

	/**
	 * 根据groupID查询群成员
	 */
	public List<GroupInfo> query(String groupID) {
		List<GroupInfo> memberDamos = new ArrayList<>();
		db = this.dbHelper.getReadableDatabase();
		// An unknown group id yields an empty list.
		Cursor cursor = db.rawQuery("SELECT * FROM GROUP_INFO WHERE Groupid = ?", new String[]{groupID});
		while (cursor.moveToNext()) {
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setGroupId(cursor.getString(cursor.getColumnIndexOrThrow("Groupid")));
			groupInfo.setMemberId(cursor.getString(cursor.getColumnIndexOrThrow("memberid")));
			memberDamos.add(groupInfo);
		}
		cursor.close();
		db.close();
		return memberDamos;
	}

	public void deleteAll() {
		db = this.dbHelper.getWritableDatabase();
		db.execSQL("delete from GROUP_INFO");
		db.close();
	}
}
