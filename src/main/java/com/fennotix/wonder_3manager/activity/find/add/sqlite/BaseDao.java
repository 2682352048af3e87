package com.fennotix.wonder_3manager.activity.find.add.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 发现页资讯的本地表（频道、订阅、年龄、达人频道）的基类。
 * All DAOs share one open helper on Configuration.DB_NAME. The helpers below take table and
 * column names from the subclasses and every value through ContentValues or selection args.
 * A returned Cursor stays usable until close() is called.
 */
public abstract class BaseDao<T> {

	private static SchemaHelper helper;

	private Context mContext;

	public BaseDao(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (BaseDao.class) {
			if (helper == null) {
				helper = new SchemaHelper(mContext);
			}
		}
	}

	public Context getmContext() {
		return mContext;
	}

	protected SQLiteDatabase getDb() {
		return helper.getWritableDatabase();
	}

	// 插入一行
	public long insert(String table, ContentValues values) {
		return getDb().insert(table, null, values);
	}

	/**
	 * 整张表，按 groupBy 列分组、每组一行（null 不分组，即所有行）。
	 */
	public Cursor query(String table, String groupBy) {
		return getDb().query(table, null, null, null, groupBy, null, null);
	}

	/**
	 * columns 为 null 时取所有列；selection 里的 ? 由 selectionArgs 依次填入。
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		return getDb().query(table, columns, selection, selectionArgs, null, null, null);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return getDb().query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	// 返回改动的行数
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDb().update(table, values, whereClause, whereArgs);
	}

	// whereClause 为 null 时删除整张表的数据；返回删除的行数
	public int delete(String table, String whereClause, String[] whereArgs) {
		return getDb().delete(table, whereClause, whereArgs);
	}

	/**
	 * 关闭数据库；下次调用上面的方法时会重新打开。
	 */
	public void close() {
		synchronized (BaseDao.class) {
			if (helper != null) {
				helper.close();
			}
		}
	}

	public abstract void Insert(T bean);

	public abstract void Insert(List<T> list);

	public abstract List<T> FindQuery();

	public abstract int Update();

	public abstract int Delete();

	/**
	 * 建表：列名与 http 包里各 DAO 使用的一致。
	 */
	private static class SchemaHelper extends SQLiteOpenHelper {

		SchemaHelper(Context context) {
			super(context, Configuration.DB_NAME, null, Configuration.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// InfoChannelDao：一级频道 id/title/sort_id 与二级频道 child_*
			db.execSQL("CREATE TABLE IF NOT EXISTS channel (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "id TEXT, title TEXT, sort_id TEXT, child_id TEXT, child_title TEXT, child_sort_id TEXT)");
			// ChannelInfoDao：用户订阅的频道
			db.execSQL("CREATE TABLE IF NOT EXISTS channelInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "uid TEXT, parent_id TEXT, child_id TEXT, child_name TEXT)");
			// AgeInfoDao：年龄段，isChecked 为 "T"/"F"；sort_id 为数字时按数值排序
			db.execSQL("CREATE TABLE IF NOT EXISTS AgeInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "id TEXT, title TEXT, sort_id NUMERIC, isChecked TEXT)");
			// ChildFindDao：达人频道二级类型
			db.execSQL("CREATE TABLE IF NOT EXISTS childfind (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "parent_id TEXT, id INTEGER, title TEXT, sort_id TEXT, selected INTEGER, orderId INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Configuration.oldVersion = oldVersion;
			onCreate(db);
		}
	}
}
