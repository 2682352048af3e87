/*
 * Base class for the show-database DAOs. The constructor builds a WonderShowDBHelper and opens a
 * writable database into the shared db field. Subclasses bracket each call with opendb and
 * closedb, and group writes with beginTransaction and commit or rollback.
 */
package com.fennotix.wonder_3manager.show_db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.show_db.WonderShowDBHelper;

public abstract class BaseDao {
	private Context mContext;
	public Context getmContext() {
		return mContext;
	}

	public BaseDao(Context context) {
		mContext = context;
		dbHelper = new WonderShowDBHelper(mContext);
		this.db = this.dbHelper.getWritableDatabase();
	}

	private WonderShowDBHelper dbHelper;
	public SQLiteDatabase db;
	
	protected void beginTransaction() {
		this.db.beginTransaction();
	}

	protected void commit() {
		this.db.setTransactionSuccessful();
		this.db.endTransaction();
	}

	/**
	 * Ending without setTransactionSuccessful discards every change made since beginTransaction.
	 */
	protected void rollback() {
		this.db.endTransaction();
	}
	
	public void closedb(){
		if(db!=null&&db.isOpen()){
			db.close();
		}
	}
	
	public void opendb(){
		if(db!=null&&!db.isOpen()){
			db=dbHelper.getWritableDatabase();
		}
	}
}
