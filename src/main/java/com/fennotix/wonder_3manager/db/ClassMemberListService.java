/*
 * Keeps the members of each class in the CLASSMEMBER table and reads them back as ChatEntity
 * objects, whose group id field carries the class id in both directions. insert writes one member,
 * query lists all members of one class, select finds a single member by user and class, and
 * deleteAll empties the table for every class at once. Each call opens and closes its own database
 * connection through DBHelper.
 */
package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.bean.info.FriendGroup.ChatEntity;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberListService {
	private DBHelper dbHelper = null;
	private SQLiteDatabase db = null;

	public ClassMemberListService (Context context) {
		// 传入上下文,创建数据库对象
		this.dbHelper = new DBHelper(context);
	}

	// 实现插入数据
	public synchronized void insert(ChatEntity staff) {
		db = dbHelper.getWritableDatabase();
		// The entity's group id is written to the classid column, and both query and getChatEntity
		// read it back into the same field.
		db.execSQL("INSERT INTO CLASSMEMBER(userid,classid,petName,signature,headimg,remarkName) VALUES(?,?,?,?,?,?)", new Object[] { staff.getUserid(), staff.getGroupid(),staff.getPetName(), staff.getSignature(), staff.getHeadimg(),staff.getRemarkName() });
		db.close();
	}

	/**
	 * 查询指定集合的所有成员
	 */
	public List<ChatEntity> query(String classid) {
		List<ChatEntity> staffs = new ArrayList<>();
		db = this.dbHelper.getReadableDatabase();
		// A class with no stored members yields an empty list, not null.
		Cursor cursor = db.rawQuery("SELECT * FROM CLASSMEMBER WHERE classid = ?", new String[] {classid});
		while (cursor.moveToNext()) {
			ChatEntity staffInfo = new ChatEntity();
			staffInfo.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
			staffInfo.setGroupid(cursor.getString(cursor.getColumnIndexOrThrow("classid")));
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

	// 根据成员的userid和集合id查询成员
	public ChatEntity select(String userid, String classid) {
		ChatEntity chat = null;
		db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM CLASSMEMBER WHERE userid =?and classid=?", new String[] { userid,classid });
		// Only the last matching row survives the loop. A null result means the member is not
		// stored for that class.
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
		chatEntity.setGroupid(cursor.getString(cursor.getColumnIndexOrThrow("classid")));
		return chatEntity;
	}

	public void deleteAll() {
		db = this.dbHelper.getWritableDatabase();
		db.execSQL("delete from CLASSMEMBER");
		db.close();
	}
}
