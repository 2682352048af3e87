/*
 * Defines the SQLite database that each list and record service here opens by building its own
 * DBHelper over the same database name. onCreate creates ten tables with IF NOT EXISTS. onUpgrade
 * drops a few chat and friend tables and reruns onCreate, which rebuilds only the dropped ones.
 * The services rely on the column names created here, because they read rows with
 * getColumnIndexOrThrow.
 */
package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older
	 * database, and that deletes the chat and friend data dropped there.
	 */
	private static final int VERSION = 2; // 数据库版本信息
	private static final String DB_NAME = "wonderM_db"; // 数据库名称

	public DBHelper(Context context) {
		// Passing null uses the default cursor factory.
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//注意：id 必须是integer类型，否则不会自增
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "CHAT_RECORD "
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid VARCHAR(10),"
				+ "destUserid VARCHAR(10),"
				+ "destUserName VARCHAR (20),"
				+ "content VARCHAR(50),"
				+ "publishTime VARCHAR(20),"
				+ "isMyself VARCHAR(5),"
				+ "contenttype INTEGER,"
				+ "yunyinlen INTEGER,"
				+ "headimg VARCHAR (20),"
				+ "isSuccess INTEGER," // 发送状态
				+ "sendNum  VARCHAR (20))"); // 发送消息的唯一标识
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "NOT_READ_RECORD "
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "Groupid VARCHAR(10),"
				+ "userid VARCHAR(10),"
				+ "destUserid VARCHAR(10),"
				+ "destUserName VARCHAR (20),"
				+ "ChatType VARCHAR(2),"
				+ "content VARCHAR(50),"
				+ "petName VARCHAR(20),"  //用户昵称
				+ "publishTime VARCHAR(20),"
				+ "isMyself VARCHAR(5),"
				+ "contenttype INTEGER,"
				+ "yunyinlen INTEGER,"
				+ "headimg VARCHAR (20),"
				+ "isSuccess INTEGER,"
				+ "sendNum VARCHAR(20))"); //发送消息的唯一标识
		// Friend rows have no unique key other than ID, so FriendListService.insert can store one
		// user id more than once.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "FRIENDLIST "
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid VARCHAR(10),"
				+ "petName VARCHAR(20)," //用户昵称
				+ "signature VARCHAR(50),"
				+ "headimg VARCHAR(20),"
				+ "remarkName VARCHAR(20))"); //备注名
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "GROUPLIST "
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid VARCHAR(10),"
				+ "count INTEGER ,"
				+ "signature VARCHAR(50),"
				+ "headimg VARCHAR(20),"
				+ "remarkName VARCHAR(20))"); //备注名
		// classid links members to Class_List.Classid by value only; no foreign key is declared.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "CLASSMEMBER "
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userid VARCHAR(10),"
				+ "classid VARCHAR(10),"
				+ "petName VARCHAR(20)," //用户昵称
				+ "signature VARCHAR(50),"
				+ "headimg VARCHAR(20),"
				+ "remarkName VARCHAR(20))"); //备注名
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "CHAT_GROUP_RECORD "
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "Groupid VARCHAR(10),"
				+ "userid VARCHAR(20),"
				+ "content VARCHAR(50),"
				+ "petName VARCHAR(20)," //用户昵称
				+ "publishTime VARCHAR(20),"
				+ "isMyself VARCHAR(5),"
				+ "contenttype INTEGER,"
				+ "yunyinlen INTEGER,"
				+ "headimg VARCHAR (20),"
				+ "isSuccess INTEGER," // 发送状态
				+ "sendNum  VARCHAR (20))"); // 发送消息的唯一标识
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "CHAT_Class_RECORD "
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "Groupid VARCHAR(10),"
				+ "userid VARCHAR(20),"
				+ "destUserid VARCHAR(20),"
				+ "destUserName VARCHAR (20),"
				+ "content VARCHAR(50),"
				+ "petName VARCHAR(20)," //用户昵称
				+ "publishTime VARCHAR(20),"
				+ "isMyself VARCHAR(5),"
				+ "contenttype INTEGER,"
				+ "yunyinlen INTEGER,"
				+ "headimg VARCHAR (20),"
				+ "isSuccess INTEGER," // 发送状态
				+ "sendNum  VARCHAR (20))"); // 发送消息的唯一标识
		// One row per membership, so a group with three members has three rows sharing the same
		// Groupid.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "GROUP_INFO "
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "Groupid VARCHAR(10),"
				+ "memberid VARCHAR(10))"); // 群组关系
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "Class_List "
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "Classid VARCHAR(10),"
				+ "ClassName VARCHAR(20),"
				+ "UserId VARCHAR(10))"); // 集合信息
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "INFORMATION_LIST "
				+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "friendID VARCHAR(10),"
				+ "Userid VARCHAR(10),"
				+ "petName VARCHAR(20),"
				+ "headimg VARCHAR(20),"
				+ "publishTime VARCHAR(20),"
				+ "remarkName VARCHAR(20),"
				+ "lastcontent VARCHAR(20)," //最新一条信息内容
				+ "infoNum INTEGER,"
				+ "infoType VARCHAR(2))"); //信息类型
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only these tables, and CHAT_Class_RECORD below, lose their rows. The other tables keep
		// their data because onCreate skips any table that already exists.
		db.execSQL("DROP TABLE IF EXISTS FRIENDLIST");
		db.execSQL("DROP TABLE IF EXISTS CHAT_RECORD");
		// Recreates FRIENDLIST and CHAT_RECORD with the current columns.
		this.onCreate(db);
		// When the versions differ, CHAT_Class_RECORD is dropped as well and onCreate runs a
		// second time, again creating only the tables that are absent.
		if (newVersion != oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS CHAT_Class_RECORD");
			this.onCreate(db);
		}
	}
}
