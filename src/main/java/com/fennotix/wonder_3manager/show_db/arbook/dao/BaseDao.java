/*
 * Base class for the table access classes: the constructor opens a writable database through
 * ARDBHelper and keeps it in db, together with the user_id that subclasses put into their WHERE
 * clauses. Transactions run beginTransaction() and then commit() or rollback(). opendb() and
 * closedb() let subclasses reopen and release the connection around each task.
 */
package com.fennotix.wonder_3manager.show_db.arbook.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.wonder_3manager.show_db.arbook.ARDBHelper;

public class BaseDao {
    public SQLiteDatabase db;
    public String user_id;
    private ARDBHelper dbHelper;
    private Context context;

    public Context getContext() {
        return context;
    }

    public BaseDao(Context context, String user_id) {
        this.context = context;
        this.user_id = user_id;
        dbHelper = new ARDBHelper(this.context);
        db = dbHelper.getWritableDatabase();
    }

    protected void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * Marking success before endTransaction() is what makes the changes persist; rollback() ends
     * without the mark, so the changes are discarded.
     */
    protected void commit() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    protected void rollback() {
        db.endTransaction();
    }

    public void closedb() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Reopens only a connection that has been closed; a null db is left as is.
     */
    public void opendb() {
        if (db != null && !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
    }

    // 清除指定用户id下的所有表
    public final void clearAll() {
        String delete_book = "delete from book_tb where user_id=?";
        String delete_channel = "delete from channel_tb where user_id=?";
        String delete_sc = "delete from sc_tb where user_id=?";
        String delete_search = "delete from search_tb where user_id=?";

        // All four deletes share one transaction, and the database is closed afterwards.
        opendb();
        beginTransaction();

        db.execSQL(delete_book, new Object[]{user_id});
        db.execSQL(delete_channel, new String[]{user_id});
        db.execSQL(delete_sc, new String[]{user_id});
        db.execSQL(delete_search, new Object[]{user_id});

        commit();
        closedb();
    }
}
