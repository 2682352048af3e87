/*
 * Stores and reads group chat messages in the CHAT_Class_RECORD table, following the same pattern
 * as the one-to-one store but keyed by Groupid. Each method gets a handle from DBHelper into the
 * shared db field, runs its SQL and closes the handle before returning. insert first reads a
 * member's petName from CLASSMEMBER in the same handle and writes it with the message. The update
 * methods later change isSuccess, matching on sendNum, isMyself and userid. queryMsg and query
 * read rows back, and the paged query calls selectCount before opening its own handle.
 */
package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.bean.info.ChatDamo;

import java.util.ArrayList;
import java.util.List;

public class ClassChatRecordService {


	/**
	 * Created once per service, and each method asks it for a new handle.
	 */
	private DBHelper dbHelper;
	/**
	 * Holds only the handle of the call in progress. Each method closes it before returning.
	 */
	private SQLiteDatabase db;


	public ClassChatRecordService(Context mContext) {
		dbHelper = new DBHelper(mContext);
	}

	/**
	 * The stored destUserName comes from the petName of the CLASSMEMBER row for destUserid, not
	 * from the name already on chatDamo. When no member row exists, an empty string is stored and
	 * chatDamo keeps its old name. Every method of this class holds the instance lock.
	 */
	public synchronized void insert(ChatDamo chatDamo) {
		db = dbHelper.getWritableDatabase();
		// Stays empty unless the member lookup below finds a row.
		String destUserName = "";
		String select_sql = "select petName from CLASSMEMBER where userid=?";
		// Only the first matching member row is read. Its cursor is closed before the write below,
		// while the handle stays open for the insert.
		Cursor cursor = db.rawQuery(select_sql,
				new String[] {  chatDamo.getDestUserid()  });
		if (cursor.moveToNext()) {
			destUserName=cursor.getString(cursor.getColumnIndexOrThrow("petName"));
			chatDamo.setDestUserName(destUserName);
		}
		cursor.close();
		// Twelve placeholders in column order. The last slot is the looked-up name, so an unknown
		// member is stored with an empty name even if chatDamo carried one.
		db.execSQL(
				"INSERT INTO CHAT_Class_RECORD(Groupid,userid,destUserid ,content,publishTime,isMyself,contenttype,yunyinlen,headimg,isSuccess,sendNum,destUserName) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] {
						chatDamo.getGroupID(),
						chatDamo.getUserid(),
						chatDamo.getDestUserid(),
						chatDamo.getContent(),
						chatDamo.getPublishTime(),
						chatDamo.getIsMyself(),
						chatDamo.getContentType(),
						chatDamo.getYuyinlen(),
						chatDamo.getHeadimg(),
						chatDamo.getIsSuccess(),
						chatDamo.getSendNum(),
						destUserName,
								});
		db.close();
	}

	/**
	 * Matches on sendNum, isMyself and userid only, so rows with that triple in any group are
	 * updated. A miss changes nothing.
	 */
	public synchronized void updateChatRecord(int isSuccess, ChatDamo chatDamo) {
		db = dbHelper.getWritableDatabase();
		db.execSQL(
				"UPDATE CHAT_Class_RECORD SET isSuccess=? where sendNum = ?and isMyself = ?and userid = ?",
				new Object[] { isSuccess,
						chatDamo.getSendNum(),
						chatDamo.getIsMyself(),
						chatDamo.getUserid()});
		db.close();
	}
	/**
	 * Same as updateChatRecord, but destUserid must also match, which narrows the update when the
	 * triple is shared.
	 */
	public synchronized void updateChatPICRecord(int isSuccess, ChatDamo chatDamo) {
		db = dbHelper.getWritableDatabase();
		db.execSQL(
				"UPDATE CHAT_Class_RECORD SET isSuccess=? where sendNum = ?and isMyself = ? and destUserid=?and userid = ?",
				new Object[] { isSuccess,
						chatDamo.getSendNum(),
						chatDamo.getIsMyself(),
						chatDamo.getDestUserid(),
						chatDamo.getUserid()});
		db.close();
	}
	/**
	 * The array follows SET order and then WHERE order: yuyinlen, isSuccess, sendNum, ismy,
	 * userid.
	 */
	public synchronized void updateChatYuyinRecord(int isSuccess,String sendNum,int yuyinlen,int ismy,String userid) {
		db = dbHelper.getWritableDatabase();
		db.execSQL(
				"UPDATE CHAT_Class_RECORD SET yunyinlen = ?,isSuccess=? where sendNum = ?and isMyself = ?and userid = ?",
				new Object[] {yuyinlen, isSuccess,
						sendNum ,
						ismy,userid});
		db.close();
	}
	/**
	 * Looks up one message by sendNum (passed as sendtime), owner and direction, and also reads
	 * Groupid. Returns null when nothing matches, or the last row read when several match.
	 */
	public synchronized ChatDamo queryMsg(String sendtime,String userid,int isMY) {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM CHAT_Class_RECORD WHERE sendNum=? and userid = ?and isMyself = ?",
				new String[] { sendtime, userid,String.valueOf(isMY)});
		ChatDamo chatDamo = null;
		while (cursor.moveToNext()) {
			chatDamo = new ChatDamo();
			chatDamo.setUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("userid")));
			chatDamo.setGroupID(cursor.getString(cursor.getColumnIndexOrThrow("Groupid")));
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
	 * Adds content and destUserid to the match. The null and last-row rules are the same as in the
	 * other queryMsg.
	 */
	public synchronized ChatDamo queryMsg(String sendtime,String content,String destUserid,String userid,int isMY) {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM CHAT_Class_RECORD WHERE sendNum=? and content=? and destUserid=? and userid = ?and isMyself = ?",
				new String[] { sendtime,content,destUserid, userid,String.valueOf(isMY)});
		ChatDamo chatDamo = null;
		while (cursor.moveToNext()) {
			chatDamo = new ChatDamo();
			chatDamo.setUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("userid")));
			chatDamo.setGroupID(cursor.getString(cursor.getColumnIndexOrThrow("Groupid")));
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
	 * Returns every row for this group and userid, one new ChatDamo per row, or an empty list when
	 * none match.
	 */
	public synchronized List<ChatDamo> query(String groupID, String userid) {
		List<ChatDamo> chatDamos = new ArrayList<ChatDamo>();
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM CHAT_Class_RECORD WHERE Groupid=? and userid=? ",
				new String[] { groupID,userid });
		ChatDamo chatDamo = null;
		while (cursor.moveToNext()) {
			chatDamo = new ChatDamo();
			chatDamo.setUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("userid")));
			chatDamo.setGroupID(cursor.getString(cursor
					.getColumnIndexOrThrow("Groupid")));
			chatDamo.setDestUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserid")));
			chatDamo.setContent(cursor.getString(cursor
					.getColumnIndexOrThrow("content")));
			chatDamo.setPublishTime(cursor.getString(cursor
					.getColumnIndexOrThrow("publishTime")));
			chatDamo.setIsMyself(cursor.getInt(cursor
					.getColumnIndexOrThrow("isMyself")));
			chatDamo.setSendNum(cursor.getString(cursor
					.getColumnIndexOrThrow("sendNum")));
			chatDamo.setIsSuccess(cursor.getInt(cursor
					.getColumnIndexOrThrow("isSuccess")));
			chatDamo.setContentType(cursor.getInt(cursor
					.getColumnIndexOrThrow("contenttype")));
			chatDamo.setYuyinlen(cursor.getString(cursor
					.getColumnIndexOrThrow("yunyinlen")));
			chatDamo.setHeadimg(cursor.getString(cursor
					.getColumnIndexOrThrow("headimg")));
			chatDamo.setDestUserName(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserName")));
			chatDamos.add(chatDamo);
		}
		cursor.close();
		db.close();
		return chatDamos;
	}

	/**
	 * Returns the group's rows from a computed offset to the end, using the same formula as the
	 * one-to-one paging.
	 */
	public synchronized List<ChatDamo> query(int index, int pageSize, int msgNum, String groupID, String userid) {

		// Counts before opening this method's handle, because selectCount closes its own.
		int maxResult = selectCount(userid, groupID);
		// Example: 30 rows, pageSize 10, index 2 and msgNum 3 give an offset of 30 − 20 − 3 = 7.
		int firstResult= maxResult- pageSize * (index)-msgNum;

		List<ChatDamo> chatDamos = new ArrayList<ChatDamo>();
		db = dbHelper.getReadableDatabase();
		// The second LIMIT value is the full count, which covers every remaining row, so LIMIT
		// 7,30 yields rows 7 to 29.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM CHAT_Class_RECORD WHERE Groupid=? and userid = ? limit ?,?",
				new String[] { groupID, userid, String.valueOf(firstResult),
						String.valueOf(maxResult) });
		ChatDamo chatDamo = null;
		while (cursor.moveToNext()) {
			chatDamo = new ChatDamo();
			chatDamo.setUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("userid")));
			chatDamo.setGroupID(cursor.getString(cursor
					.getColumnIndexOrThrow("Groupid")));
			chatDamo.setDestUserid(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserid")));
			chatDamo.setContent(cursor.getString(cursor
					.getColumnIndexOrThrow("content")));
			chatDamo.setPublishTime(cursor.getString(cursor
					.getColumnIndexOrThrow("publishTime")));
			chatDamo.setIsMyself(cursor.getInt(cursor
					.getColumnIndexOrThrow("isMyself")));
			chatDamo.setSendNum(cursor.getString(cursor
					.getColumnIndexOrThrow("sendNum")));
			chatDamo.setIsSuccess(cursor.getInt(cursor
					.getColumnIndexOrThrow("isSuccess")));
			chatDamo.setContentType(cursor.getInt(cursor
					.getColumnIndexOrThrow("contenttype")));
			chatDamo.setYuyinlen(cursor.getString(cursor
					.getColumnIndexOrThrow("yunyinlen")));
			chatDamo.setHeadimg(cursor.getString(cursor
					.getColumnIndexOrThrow("headimg")));
			chatDamo.setDestUserName(cursor.getString(cursor
					.getColumnIndexOrThrow("destUserName")));
			chatDamos.add(chatDamo);
		}
		cursor.close();
		db.close();
		return chatDamos;
	}

	// 根据群组id得到所有的聊天记录条数
	public synchronized int selectCount(String user_id,String groupid) {
		// count(*) always returns one row, so moveToLast lands on it and an empty group yields 0.
		// Note that the arguments are user then group, the reverse of query's order.
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT count(*) FROM CHAT_Class_RECORD WHERE userid =? and Groupid=? ",
				new String[] { user_id,groupid });
		cursor.moveToLast();
		int num = cursor.getInt(0);
		cursor.close();
		db.close();
		return num;
	}
}
