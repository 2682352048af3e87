/*
 * Persists the friend list in the FRIENDLIST table, turning ChatEntity objects into rows and back
 * with user id, nickname, signature, head image and remark name. query returns every friend,
 * select looks one up by user id, and deleteAll clears the table. Each method opens and closes its
 * own connection through DBHelper.
 */
package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.bean.info.FriendGroup.ChatEntity;

import java.util.ArrayList;
import java.util.List;

public class FriendListService {
	private DBHelper dbHelper = null;
	private SQLiteDatabase db = null;

	public FriendListService(Context context) {
		// 传入上下文,创建数据库对象
		this.dbHelper = new DBHelper(context);
	}

	// 实现插入数据
	public synchronized void insert(ChatEntity staff) {
		db = dbHelper.getWritableDatabase();
		// Only these five fields are stored; any other value on the entity, such as a group id, is
		// not written to this table.
		db.execSQL("INSERT INTO FRIENDLIST(userid,petName,signature,headimg,remarkName) VALUES(?,?,?,?,?)", new Object[] { staff.getUserid(), staff.getPetName(), staff.getSignature(), staff.getHeadimg(),staff.getRemarkName() });
		db.close();
	}

	/**
	 * 查询所有好友
	 */
	public List<ChatEntity> query() {
		List<ChatEntity> staffs = new ArrayList<ChatEntity>();
		db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM FRIENDLIST ", null);
		// This loop fills the same five fields as getChatEntity, so a new column must be added in
		// both places.
		while (cursor.moveToNext()) {
			ChatEntity staffInfo = new ChatEntity();
			staffInfo.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
			staffInfo.setPetName(cursor.getString(cursor.getColumnIndexOrThrow("petName")));
			staffInfo.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("signature")));
			staffInfo.setHeadimg(cursor.getString(cursor.getColumnIndexOrThrow("headimg")));
			staffInfo.setRemarkName(cursor.getString(cursor.getColumnIndexOrThrow("remarkName")));
			staffs.add(staffInfo);
		}
		cursor.close();
		db.close();
		return staffs;
	}

	// 根据联系人的userid查询联系人
	public ChatEntity select(String userid) {
		ChatEntity chat = null;
		db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM FRIENDLIST WHERE userid =?", new String[] { userid });
		// If a user id was inserted twice, the last matching row is returned; with no match the
		// result is null.
		while (cursor.moveToNext()) {
			chat = getChatEntity(cursor);
		}
		cursor.close();
		db.close();
		return chat;
	}

	// 获取对象封装的信息
	public ChatEntity getChatEntity(Cursor cursor) {
		ChatEntity chatEntity = new ChatEntity();
		chatEntity.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
		chatEntity.setPetName(cursor.getString(cursor.getColumnIndexOrThrow("petName")));
		chatEntity.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("signature")));
		chatEntity.setHeadimg(cursor.getString(cursor.getColumnIndexOrThrow("headimg")));
		chatEntity.setRemarkName(cursor.getString(cursor.getColumnIndexOrThrow("remarkName")));
		return chatEntity;
	}

	public void deleteAll() {
		// Removes every friend row, but the AUTOINCREMENT counter for ID is kept, so new rows
		// continue numbering from the previous highest ID.
		db = this.dbHelper.getWritableDatabase();
		db.execSQL("delete from FRIENDLIST");
		db.close();
	}
}
