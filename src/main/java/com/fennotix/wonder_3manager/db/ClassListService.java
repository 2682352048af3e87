/*
 * Stores and reads class rows in the Class_List table, mapping each row to a ClassDemo with its
 * id, name and user id. Every method opens its own connection through DBHelper, keeps it in the db
 * field and closes it before returning, so callers have no open or close step.
 */
package com.fennotix.wonder_3manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.bean.info.ClassDemo;

import java.util.ArrayList;
import java.util.List;

public class ClassListService {
	private DBHelper dbHelper = null;
	/**
	 * Every method reassigns this, so it only ever holds the connection of the most recent call.
	 */
	private SQLiteDatabase db = null;

	public ClassListService(Context context) {
		// 传入上下文,创建数据库对象
		this.dbHelper = new DBHelper(context);
	}

	// 实现插入数据
	public synchronized void insert(ClassDemo demo) {
		db = dbHelper.getWritableDatabase();
		// Values are bound as arguments, so names containing quotes need no escaping. The table
		// has no unique constraint, so inserting the same Classid twice gives two rows.
		db.execSQL("INSERT INTO Class_List(Classid,ClassName,UserId) VALUES(?,?,?)", new Object[] { demo.getId(), demo.getName(), demo.getUserid() });
		db.close();
	}

	/**
	 * 查询所有集合
	 */
	public List<ClassDemo> query() {
		List<ClassDemo> classs = new ArrayList<>();
		db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM Class_List ", null);
		while (cursor.moveToNext()) {
			ClassDemo classDemo = new ClassDemo();
			classDemo.setId(cursor.getString(cursor.getColumnIndexOrThrow("Classid")));
			classDemo.setName(cursor.getString(cursor.getColumnIndexOrThrow("ClassName")));
			classDemo.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("UserId")));
			classs.add(classDemo);
		}
		cursor.close();
		db.close();
		return classs;
	}

	// 根据集合id和userid查询集合
	public ClassDemo select(String classid, String userid) {
		ClassDemo group = null;
		db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM Class_List WHERE Classid =?and UserId = ?", new String[] { classid,userid });
		// When several rows match both ids, each one overwrites group, so the last row read is
		// returned. With no match the result stays null.
		while (cursor.moveToNext()) {
			group = getClassInfo(cursor);
		}
		cursor.close();
		db.close();
		return group;
	}

	// 获取对象封装的信息
	public ClassDemo getClassInfo(Cursor cursor) {
		ClassDemo classDemo = new ClassDemo();
		classDemo.setId(cursor.getString(cursor.getColumnIndexOrThrow("Classid")));
		classDemo.setName(cursor.getString(cursor.getColumnIndexOrThrow("ClassName")));
		classDemo.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("UserId")));
		return classDemo;
	}

	public void deleteAll() {
		db = this.dbHelper.getWritableDatabase();
		db.execSQL("delete from Class_List");
		db.close();
	}
}
