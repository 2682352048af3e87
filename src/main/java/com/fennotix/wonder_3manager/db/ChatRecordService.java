/*
 * Stores and reads one-to-one chat messages in the CHAT_RECORD table through DBHelper. Each method
 * gets a handle from the helper, stores it in the shared db field, runs one SQL statement and
 * closes the handle before returning, so no handle stays open between calls. insert writes a
 * message. One of the update methods later changes its isSuccess flag, matching rows on sendNum,
 * isMyself and userid. queryMsg reads a single message back, and query reads a whole or paged
 * conversation. The paged query calls selectCount first, which opens and closes its own handle
 * before query opens another.
 */
package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.bean.info.ChatDamo;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordService {


	/**
	 * Created once per service, and each method asks it for a new handle.
	 */
	private DBHelper dbHelper;
	/**
	 * Holds only the handle of the call in progress. It is closed at the end of each method, so it
	 * must not be used after a method returns.
	 */
	private SQLiteDatabase db;


	public ChatRecordService(Context mContext) {
		dbHelper = new DBHelper(mContext);
	}

	/**
	 * Binds all eleven columns from the getters. The Object array must stay in the same order as
	 * the column list, or values land in the wrong columns. Values are bound rather than
	 * concatenated, so quotes in content need no escaping.
	 */
	public synchronized void insert(ChatDamo chatDamo) {
		db = dbHelper.getWritableDatabase();
		db.execSQL(
				"INSERT INTO CHAT_RECORD(userid,destUserid,destUserName,content,publishTime,isMyself,contenttype,yunyinlen,headimg,isSuccess,sendNum) VALUES(?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { chatDamo.getUserid(), chatDamo.getDestUserid(),
						chatDamo.getDestUserName(), chatDamo.getContent(),
						chatDamo.getPublishTime(), chatDamo.getIsMyself(),
						chatDamo.getContentType(), chatDamo.getYuyinlen(),
						chatDamo.getHeadimg(), chatDamo.getIsSuccess(),chatDamo.getSendNum() });
		db.close();
	}
	/**
	 * Matches on sendNum, isMyself and userid only, so every row with that triple is updated
	 * whatever its destUserid. When no row matches, nothing changes and no error is raised.
	 */
	public void updateChatRecord(int isSuccess, ChatDamo chatDamo) {
		db = dbHelper.getWritableDatabase();
		db.execSQL(
				"UPDATE CHAT_RECORD SET isSuccess=? where sendNum = ?and isMyself = ?and userid = ?",
				new Object[] { isSuccess,chatDamo.getSendNum() ,chatDamo.getIsMyself(),chatDamo.getUserid()});
		db.close();
	}
	/**
	 * Same as updateChatRecord, but destUserid must also match, which limits the update to one
	 * conversation.
	 */
	public void updateChatPICRecord(int isSuccess, ChatDamo chatDamo) {
		db = dbHelper.getWritableDatabase();
		db.execSQL(
				"UPDATE CHAT_RECORD SET isSuccess=? where sendNum = ?and isMyself = ? and destUserid=?and userid = ?",
				new Object[] { isSuccess,chatDamo.getSendNum(),chatDamo.getIsMyself(),chatDamo.getDestUserid(),chatDamo.getUserid()});
		db.close();
	}
	/**
	 * Sets voice length and flag in one statement. The array follows SET order and then WHERE
	 * order: yuyinlen, isSuccess, sendNum, ismy, userid.
	 */
	public void updateChatYuyinRecord(int isSuccess,String sendNum,int yuyinlen,int ismy,String userid) {
		db = dbHelper.getWritableDatabase();
		db.execSQL(
				"UPDATE CHAT_RECORD SET yunyinlen = ?,isSuccess=? where sendNum = ?and isMyself = ?and userid = ?",
				new Object[] {yuyinlen, isSuccess,sendNum ,ismy,userid});
		db.close();
	}
	/**
	 * Looks up a message by the sendNum column (passed as sendtime), its owner and its direction.
	 * Returns null when nothing matches. When several rows match, each one replaces the previous
	 * object, so the last row read is returned.
	 */
	public ChatDamo queryMsg(String sendtime,String userid,int isMY) {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM CHAT_RECORD WHERE sendNum=? and userid = ?and isMyself = ?",
				new String[] { sendtime, userid,String.valueOf(isMY)});
		ChatDamo chatDamo = null;
		while (cursor.moveToNext()) {
			chatDamo = new ChatDamo();
			chatDamo.setUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("userid")));
			chatDamo.setDestUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserid")));
			chatDamo.setContent(cursor.getString(cursor
					.getColumnIndexOrThrow("content")));
			chatDamo.setPublishTime(cursor.getString(cursor
					.getColumnIndexOrThrow("publishTime")));
			chatDamo.setIsMyself(cursor.getInt(cursor
					.getColumnIndexOrThrow("isMyself")));
			chatDamo.setContentType(cursor.getInt(cursor
					.getColumnIndexOrThrow("contenttype")));
			chatDamo.setYuyinlen(cursor.getString(cursor
					.getColumnIndexOrThrow("yunyinlen")));
			chatDamo.setHeadimg(cursor.getString(cursor
					.getColumnIndexOrThrow("headimg")));
			chatDamo.setDestUserName(cursor.getString(cursor.getColumnIndexOrThrow("destUserName")));
			chatDamo.setIsSuccess(cursor.getInt(cursor
					.getColumnIndexOrThrow("isSuccess")));
			chatDamo.setSendNum(cursor.getString(cursor.getColumnIndexOrThrow("sendNum")));
			chatDamo.setDestUserName(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserName")));
		}
		cursor.close();
		db.close();
		return chatDamo;
	}
	/**
	 * Adds content to the match, so two messages with the same sendNum but different text are told
	 * apart. The null and last-row rules are the same as in the other queryMsg.
	 */
	public ChatDamo queryMsg(String sendtime,String msg,String userid,int isMY) {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM CHAT_RECORD WHERE sendNum=? and content = ? and userid = ?and isMyself = ?",
				new String[] { sendtime,msg, userid,String.valueOf(isMY)});
		ChatDamo chatDamo = null;
		while (cursor.moveToNext()) {
			chatDamo = new ChatDamo();
			chatDamo.setUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("userid")));
			chatDamo.setDestUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserid")));
			chatDamo.setContent(cursor.getString(cursor
					.getColumnIndexOrThrow("content")));
			chatDamo.setPublishTime(cursor.getString(cursor
					.getColumnIndexOrThrow("publishTime")));
			chatDamo.setIsMyself(cursor.getInt(cursor
					.getColumnIndexOrThrow("isMyself")));
			chatDamo.setContentType(cursor.getInt(cursor
					.getColumnIndexOrThrow("contenttype")));
			chatDamo.setYuyinlen(cursor.getString(cursor
					.getColumnIndexOrThrow("yunyinlen")));
			chatDamo.setHeadimg(cursor.getString(cursor
					.getColumnIndexOrThrow("headimg")));
			chatDamo.setDestUserName(cursor.getString(cursor.getColumnIndexOrThrow("destUserName")));
			chatDamo.setIsSuccess(cursor.getInt(cursor
					.getColumnIndexOrThrow("isSuccess")));
			chatDamo.setSendNum(cursor.getString(cursor.getColumnIndexOrThrow("sendNum")));
			chatDamo.setDestUserName(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserName")));
		}
		cursor.close();
		db.close();
		return chatDamo;
	}

	/**
	 * Returns every row for this userid and friendID pair, one new ChatDamo per row, or an empty
	 * list when none match. It never returns null.
	 */
	public List<ChatDamo> query(String friendID,String userid) {
		List<ChatDamo> chatDamos = new ArrayList<ChatDamo>();
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM CHAT_RECORD WHERE destUserid=? and userid = ?",
				new String[] { friendID,userid });
		ChatDamo chatDamo = null;
		while (cursor.moveToNext()) {
			chatDamo = new ChatDamo();
			chatDamo.setUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("userid")));
			chatDamo.setDestUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserid")));
			chatDamo.setContent(cursor.getString(cursor
					.getColumnIndexOrThrow("content")));
			chatDamo.setPublishTime(cursor.getString(cursor
					.getColumnIndexOrThrow("publishTime")));
			chatDamo.setIsMyself(cursor.getInt(cursor
					.getColumnIndexOrThrow("isMyself")));
			chatDamo.setContentType(cursor.getInt(cursor
					.getColumnIndexOrThrow("contenttype")));
			chatDamo.setYuyinlen(cursor.getString(cursor
					.getColumnIndexOrThrow("yunyinlen")));
			chatDamo.setHeadimg(cursor.getString(cursor
					.getColumnIndexOrThrow("headimg")));
			chatDamo.setDestUserName(cursor.getString(cursor.getColumnIndexOrThrow("destUserName")));
			chatDamo.setIsSuccess(cursor.getInt(cursor
					.getColumnIndexOrThrow("isSuccess")));
			chatDamo.setSendNum(cursor.getString(cursor.getColumnIndexOrThrow("sendNum")));
			chatDamo.setDestUserName(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserName")));
			chatDamos.add(chatDamo);
		}
		cursor.close();
		db.close();
		return chatDamos;
	}

	/**
	 * Returns the conversation's rows from a computed offset to the end. The offset grows smaller
	 * as index or msgNum grows, so higher pages reach further toward the first rows.
	 */
	public List<ChatDamo> query(int index, int pageSize,int msgNum, String friendID,
			String userid) {

		// Counts before this method opens its own handle, because selectCount closes the handle it
		// used.
		int maxResult = selectCount(userid, friendID);
			// Example: 50 rows, pageSize 20, index 1 and msgNum 5 give an offset of 50 − 20 − 5 =
			// 25.
			int firstResult= maxResult- pageSize * (index)-msgNum;

		List<ChatDamo> chatDamos = new ArrayList<ChatDamo>();
		db = dbHelper.getReadableDatabase();
		// The second LIMIT value is the full count, which is always at least the number of rows
		// left after the offset, so the result runs to the last matching row. With the numbers
		// above, LIMIT 25,50 yields rows 25 to 49.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM CHAT_RECORD WHERE destUserid=? and userid = ? limit ?,?",
				new String[] { friendID, userid, String.valueOf(firstResult),
						String.valueOf(maxResult) });
		ChatDamo chatDamo = null;
		while (cursor.moveToNext()) {
			chatDamo = new ChatDamo();
			chatDamo.setUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("userid")));
			chatDamo.setDestUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserid")));
			chatDamo.setContent(cursor.getString(cursor
					.getColumnIndexOrThrow("content")));
			chatDamo.setPublishTime(cursor.getString(cursor
					.getColumnIndexOrThrow("publishTime")));
			chatDamo.setIsMyself(cursor.getInt(cursor
					.getColumnIndexOrThrow("isMyself")));
			chatDamo.setContentType(cursor.getInt(cursor
					.getColumnIndexOrThrow("contenttype")));
			chatDamo.setYuyinlen(cursor.getString(cursor
					.getColumnIndexOrThrow("yunyinlen")));
			chatDamo.setHeadimg(cursor.getString(cursor
					.getColumnIndexOrThrow("headimg")));
			chatDamo.setDestUserName(cursor.getString(cursor.getColumnIndexOrThrow("destUserName")));
			chatDamo.setIsSuccess(cursor.getInt(cursor
					.getColumnIndexOrThrow("isSuccess")));
			chatDamo.setSendNum(cursor.getString(cursor.getColumnIndexOrThrow("sendNum")));
			chatDamo.setDestUserName(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserName")));
			chatDamos.add(chatDamo);


		}
		cursor.close();
		db.close();
		return chatDamos;
	}

	// 根据联系人id得到所有的聊天记录条数
	public int selectCount(String user_id,String friendID) {
		// count(*) yields exactly one row even when nothing matches, so moveToLast always lands on
		// it and an empty conversation returns 0. Note that the arguments are user then friend,
		// the reverse of query's order.
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT count(*) FROM CHAT_RECORD WHERE userid =? and destUserid=? ",
				new String[] { user_id,friendID });
		cursor.moveToLast();
		int num = cursor.getInt(0);
		cursor.close();
		db.close();
		return num;
	}
}
