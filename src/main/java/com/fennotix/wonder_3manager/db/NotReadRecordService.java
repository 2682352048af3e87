package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.bean.info.ChatDamo;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息（NOT_READ_RECORD）：离线收到、或图片还没下载好的消息，打开聊天页时取出并删除。
 * Every call opens the database from dbHelper and closes it again.
 */
public class NotReadRecordService {

	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public NotReadRecordService(Context context) {
		dbHelper = new DBHelper(context);
	}

	public synchronized void insert(ChatDamo chatDamo) {
		db = dbHelper.getWritableDatabase();
		db.execSQL(
				"INSERT INTO NOT_READ_RECORD(Groupid,userid,destUserid,destUserName,ChatType,content,petName,publishTime,isMyself,contenttype,yunyinlen,headimg,isSuccess,sendNum) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { chatDamo.getGroupID(), chatDamo.getUserid(), chatDamo.getDestUserid(),
						chatDamo.getDestUserName(), chatDamo.getChatType(), chatDamo.getContent(),
						chatDamo.getDestUserName(), chatDamo.getPublishTime(), chatDamo.getIsMyself(),
						chatDamo.getContentType(), chatDamo.getYuyinlen(), chatDamo.getHeadimg(),
						chatDamo.getIsSuccess(), chatDamo.getSendNum() });
		db.close();
	}

	/**
	 * 这个用户与 friendID（好友 id，或班级消息的班级 id）之间的未读消息，按收到的先后。
	 * A missing ChatType or Groupid reads back as "", since ChattingPageActivity switches on the
	 * type and compares the id.
	 */
	public List<ChatDamo> query(String friendID, String userid) {
		List<ChatDamo> list = new ArrayList<ChatDamo>();
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM NOT_READ_RECORD WHERE userid = ? and (destUserid = ? or Groupid = ?) ORDER BY ID",
				new String[] { userid, friendID, friendID });
		while (cursor.moveToNext()) {
			ChatDamo chatDamo = new ChatDamo();
			chatDamo.setGroupID(notNull(cursor.getString(cursor.getColumnIndexOrThrow("Groupid"))));
			chatDamo.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
			chatDamo.setDestUserid(notNull(cursor.getString(cursor.getColumnIndexOrThrow("destUserid"))));
			chatDamo.setDestUserName(cursor.getString(cursor.getColumnIndexOrThrow("destUserName")));
			chatDamo.setChatType(notNull(cursor.getString(cursor.getColumnIndexOrThrow("ChatType"))));
			chatDamo.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
			chatDamo.setPublishTime(cursor.getString(cursor.getColumnIndexOrThrow("publishTime")));
			chatDamo.setIsMyself(cursor.getInt(cursor.getColumnIndexOrThrow("isMyself")));
			chatDamo.setContentType(cursor.getInt(cursor.getColumnIndexOrThrow("contenttype")));
			chatDamo.setYuyinlen(cursor.getString(cursor.getColumnIndexOrThrow("yunyinlen")));
			chatDamo.setHeadimg(cursor.getString(cursor.getColumnIndexOrThrow("headimg")));
			chatDamo.setIsSuccess(cursor.getInt(cursor.getColumnIndexOrThrow("isSuccess")));
			chatDamo.setSendNum(cursor.getString(cursor.getColumnIndexOrThrow("sendNum")));
			list.add(chatDamo);
		}
		cursor.close();
		db.close();
		return list;
	}

	// 删除这个用户的一条未读消息
	public void delete(String userid, String sendNum) {
		db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM NOT_READ_RECORD WHERE userid = ? and sendNum = ?", new Object[] { userid, sendNum });
		db.close();
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
