/*
 * Creates the SQLite database arbook with four tables, each with an autoincrementing integer key
 * and varchar columns for everything else. SQLiteOpenHelper runs onCreate on first open; onUpgrade
 * is empty, so raising version changes nothing in an existing database.
 */
package com.fennotix.wonder_3manager.show_db.arbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ARDBHelper extends SQLiteOpenHelper {
	private final static String name = "arbook";
	private final static int version = 1;
	
	public ARDBHelper(Context context) {
		super(context, name, null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String create_book_tb="create table if not exists book_tb("
				+ "client_id integer primary key autoincrement," //1
				+ "server_id varchar(10)," //2
				+ "user_id varchar(10)," //3
				+ "book_name varchar(50)," //4
				+ "face_url varchar(255)," //5
				+ "down_url varchar(255)," //6
				+ "state varchar(2)," //7
				+ "sdcard_path varchar(255)," //8
				+ "code varchar(255)," //9
				+ "zip_size varchar(10)," //10
				+ "parent_path varchar(255)" //11
				+ ")";
		
		String create_channel_tb="create table if not exists channel_tb("
				+ "client_id integer primary key autoincrement," //1
				+ "server_id varchar(10)," //2
				+ "user_id varchar(10)," //3
				+ "channel_name varchar(50)," //4
				+ "call_name varchar(50)," //5
				+ "sort_id varchar(10)" //6
				+ ")";
		
		String create_sc_tb="create table if not exists sc_tb("
				+ "client_id integer primary key autoincrement," //1
				+ "server_id varchar(10)," //2
				+ "user_id varchar(10)," //3
				+ "channel_id varchar(10)," //4
				+ "face_url varchar(255)," //5
				+ "price varchar(10)," //6
				+ "name varchar(50)" //7
				+ ")";
		
		// Its key is named id rather than client_id, unlike the other three tables.
		String create_search_tb = "create table if not exists search_tb("
				+ "id integer primary key autoincrement,"
				+ "user_id varchar(10),"
				+ "search_key varchar(50),"
				+ "date varchar(50)"
				+ ")";
		
		// Order has no effect, since no table declares a reference to another.
		db.execSQL(create_channel_tb);
		db.execSQL(create_book_tb);
		db.execSQL(create_sc_tb);
		db.execSQL(create_search_tb);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
