/*
 * Opens a separate database whose file name, cursor factory and version come from the caller, and
 * creates a single contacts table there on first open. A version rise only logs the old and new
 * numbers and leaves the table untouched.
 */
package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ContactDbHelper extends SQLiteOpenHelper{
	private String Tag = "ContactDbHelper";
	private String CREATE_TABLE_SQL =
		    "create table contacts(_id integer primary key autoincrement,headimage,username)";

public ContactDbHelper(Context context, String name,
		SQLiteDatabase.CursorFactory factory, int version) {
	super(context, name, factory, version);
}

@Override
public void onCreate(SQLiteDatabase db) {
	db.execSQL(CREATE_TABLE_SQL);
	Log.v(Tag, "SQLiteOpenHelper的oncreate方法");
}
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	Log.v(Tag, "------onUpdate Called------"+oldVersion +"---->>"+ newVersion);
	}
}
