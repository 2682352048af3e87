/*
 * Saves and loads group chat messages in the CHAT_GROUP_RECORD table, where a ChatDamo's
 * destination user id is stored as the group id. insert adds one message, and updateChatRecord
 * changes the send status of a message the user sent. query returns all messages of one group; it
 * has no ORDER BY clause.
 */
package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.bean.info.ChatDamo;

import java.util.ArrayList;
import java.util.List;

public class GroupChatRecordService {
	private DBHelper dbHelper = null;
	private SQLiteDatabase db = null;

	public GroupChatRecordService(Context mContext) {
		// 传入上下文,创建数据库对象
		this.dbHelper = new DBHelper(mContext);
	}

	// 实现插入数据
	public synchronized void insert(ChatDamo ChatDamo1) {
		db = dbHelper.getWritableDatabase();
		// The destination user id goes into Groupid, so callers must set it to the group's id.
		// petName is not written and stays NULL.
		db.execSQL("INSERT INTO CHAT_GROUP_RECORD(Groupid,userid,content,publishTime,isMyself,contenttype,yunyinlen,headimg,isSuccess,sendNum) VALUES(?,?,?,?,?,?,?,?,?,?)", new Object[] { ChatDamo1.getDestUserid(),
				ChatDamo1.getUserid(), ChatDamo1.getContent(), ChatDamo1.getPublishTime(), ChatDamo1.getIsMyself(), ChatDamo1.getContentType(), ChatDamo1.getYuyinlen(), ChatDamo1.getHeadimg(),
				ChatDamo1.getIsSuccess(),ChatDamo1.getSendNum() });
		db.close();
	}

	// 根据sendNum更新自己所发消息的发送状态
	public void updateChatRecord(int isSuccess, int sendNum) {
		db = dbHelper.getWritableDatabase();
		// Matches on sendNum and on isMyself = 1, so only the user's own messages change. Messages
		// from others with the same sendNum keep their status.
		db.execSQL("UPDATE CHAT_GROUP_RECORD SET isSuccess=? where sendNum = ?and isMyself = ?", new Object[] { isSuccess, sendNum,1});
	}

	/**
	 * 根据groupID查询群聊记录
	 */
	public List<ChatDamo> query(String groupID) {
		List<ChatDamo> chatDamos = new ArrayList<>();
		db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM CHAT_GROUP_RECORD WHERE Groupid=? ", new String[]{groupID});
		while (cursor.moveToNext()) {
			ChatDamo chatDamo = new ChatDamo();
			chatDamo.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
			// Groupid is read back into the destination user id, mirroring insert.
			chatDamo.setDestUserid(cursor.getString(cursor.getColumnIndexOrThrow("Groupid")));
			chatDamo.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
			chatDamo.setPublishTime(cursor.getString(cursor.getColumnIndexOrThrow("publishTime")));
			chatDamo.setIsMyself(cursor.getInt(cursor.getColumnIndexOrThrow("isMyself")));
			chatDamo.setSendNum(cursor.getString(cursor.getColumnIndexOrThrow("sendNum")));
			chatDamo.setIsSuccess(cursor.getInt(cursor.getColumnIndexOrThrow("isSuccess")));
			chatDamo.setContentType(cursor.getInt(cursor.getColumnIndexOrThrow("contenttype")));
			chatDamo.setYuyinlen(cursor.getString(cursor.getColumnIndexOrThrow("yunyinlen")));
			chatDamo.setHeadimg(cursor.getString(cursor.getColumnIndexOrThrow("headimg")));
			chatDamos.add(chatDamo);
		}
		cursor.close();
		db.close();
		return chatDamos;
	}
}
