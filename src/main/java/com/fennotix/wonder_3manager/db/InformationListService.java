package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.bean.info.InformationListDemo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表（INFORMATION_LIST）：每个会话一行，带最新一条内容和未读条数。
 * Like the other services here, every call opens the database from dbHelper and closes it again.
 */
public class InformationListService {

	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public InformationListService(Context context) {
		dbHelper = new DBHelper(context);
	}

	// 插入一个会话
	public synchronized void insert(InformationListDemo info) {
		db = dbHelper.getWritableDatabase();
		db.execSQL(
				"INSERT INTO INFORMATION_LIST(friendID,Userid,petName,headimg,publishTime,remarkName,lastcontent,infoNum,infoType) VALUES(?,?,?,?,?,?,?,?,?)",
				new Object[] { info.getFriendID(), info.getUserid(), info.getPetName(), info.getHeadimg(),
						info.getTime(), info.getRemarkName(), info.getLastcontent(), info.getInfoNum(),
						info.getInfomationType() });
		db.close();
	}

	/**
	 * 当前用户的所有会话，最近写入的在前（refersh 和 finish 都先删后插，所以有新消息的会话排到最上面）。
	 */
	public List<InformationListDemo> query(String userid) {
		List<InformationListDemo> list = new ArrayList<InformationListDemo>();
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM INFORMATION_LIST WHERE Userid = ? ORDER BY ID DESC",
				new String[] { userid });
		while (cursor.moveToNext()) {
			list.add(read(cursor));
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 这个会话的一行（取其未读条数）；没有时返回 null。
	 */
	public InformationListDemo queryNum(String friendID) {
		InformationListDemo info = null;
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM INFORMATION_LIST WHERE friendID = ? ORDER BY ID DESC",
				new String[] { friendID });
		if (cursor.moveToFirst()) {
			info = read(cursor);
		}
		cursor.close();
		db.close();
		return info;
	}

	// 这个用户是否已有与 friendID 的会话
	public boolean queryByID(String friendID, String userid) {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT count(*) FROM INFORMATION_LIST WHERE friendID = ? and Userid = ?",
				new String[] { friendID, userid });
		cursor.moveToFirst();
		boolean have = cursor.getInt(0) > 0;
		cursor.close();
		db.close();
		return have;
	}

	// 删除这个用户与 friendID 的会话
	public void delete(String userid, String friendID) {
		db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM INFORMATION_LIST WHERE Userid = ? and friendID = ?",
				new Object[] { userid, friendID });
		db.close();
	}

	/**
	 * 设置会话的未读条数（进入聊天页时清零）。
	 */
	public void updateinfomationlist(String friendID, int infoNum) {
		db = dbHelper.getWritableDatabase();
		db.execSQL("UPDATE INFORMATION_LIST SET infoNum = ? WHERE friendID = ?",
				new Object[] { infoNum, friendID });
		db.close();
	}

	private InformationListDemo read(Cursor cursor) {
		InformationListDemo info = new InformationListDemo();
		info.setFriendID(cursor.getString(cursor.getColumnIndexOrThrow("friendID")));
		info.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("Userid")));
		info.setPetName(cursor.getString(cursor.getColumnIndexOrThrow("petName")));
		info.setHeadimg(cursor.getString(cursor.getColumnIndexOrThrow("headimg")));
		info.setTime(cursor.getString(cursor.getColumnIndexOrThrow("publishTime")));
		info.setRemarkName(cursor.getString(cursor.getColumnIndexOrThrow("remarkName")));
		info.setLastcontent(cursor.getString(cursor.getColumnIndexOrThrow("lastcontent")));
		info.setInfoNum(cursor.getInt(cursor.getColumnIndexOrThrow("infoNum")));
		info.setInfomationType(cursor.getString(cursor.getColumnIndexOrThrow("infoType")));
		return info;
	}
}
