/*
 * Caches one user's sc_tb entries, grouped by channel_id. saveList() replaces a channel's entries
 * in one transaction using a single compiled insert statement. getListByChannel() reads them back
 * into a caller's list. Both methods open and close the database themselves.
 */
package com.fennotix.wonder_3manager.show_db.arbook.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fennotix.wonder_3manager.bean.arbook.market.ScBean;

import java.util.List;

public class ScDao extends BaseDao {


    public ScDao(Context context, String user_id) {
        super(context, user_id);
    }


    public void getListByChannel(String channel_id, List<ScBean> list) {
        opendb();
        String sql = "select * from sc_tb where user_id=? and channel_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id, channel_id});
        while (cursor.moveToNext()) {
            String server_id = cursor.getString(cursor.getColumnIndex("server_id"));
            String face_url = cursor.getString(cursor.getColumnIndex("face_url"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            ScBean bean = new ScBean(server_id, face_url, price, name);
            // An equal bean already in the list is replaced by this row and moved to the end.
            if (list.contains(bean)) {
                list.remove(bean);
            }
            list.add(bean);
        }
        cursor.close();
        closedb();
    }


    public void saveList(String channel_id, List<ScBean> list) {
        opendb();
        beginTransaction();

        String sql_insert = "insert into sc_tb (server_id,user_id,channel_id,face_url,price,name) values(?,?,?,?,?,?)";
        String sql_delete = "delete from sc_tb where channel_id=? and user_id=?";

        // Compiled once and rebound for each row; clearBindings() resets all six placeholders
        // before the next bean.
        SQLiteStatement statement_insert = db.compileStatement(sql_insert.toString());
        // Removes this user's rows for the channel before inserting, so an empty list leaves the
        // channel empty.
        db.execSQL(sql_delete, new Object[]{channel_id, user_id});
        for (int i = 0; i < list.size(); i++) {
            ScBean bean = list.get(i);
            statement_insert.clearBindings();
            statement_insert.bindString(1, bean.getId());
            statement_insert.bindString(2, user_id);
            statement_insert.bindString(3, channel_id);
            statement_insert.bindString(4, bean.getImage());
            statement_insert.bindString(5, bean.getPrice());
            statement_insert.bindString(6, bean.getName());
            statement_insert.executeInsert();
        }
        statement_insert.close();

        commit();
        closedb();
    }

    /**
     * Does not open the database, so db must already be open.
     */
    public void clear() {
        String sql = "delete from sc_tb where user_id=?";
        db.execSQL(sql,
                new String[]{user_id});
    }
}
