/*
 * Stores one user's channel list in channel_tb, keyed by server_id. getList() and saveList() open
 * the database, do their work and close it again. save(), isExists(), delete() and clear() assume
 * an open connection and are called inside saveList()'s transaction.
 */
package com.fennotix.wonder_3manager.show_db.arbook.dao;

import android.content.Context;
import android.database.Cursor;

import com.fennotix.wonder_3manager.bean.arbook.market.ChannelBean;

import java.util.List;

public class ChannelDao extends BaseDao {


    public ChannelDao(Context context, String user_id) {
        super(context, user_id);
    }


    /**
     * Appends the stored channels to the caller's list; a bean equal to one already present
     * replaces it at the end.
     */
    public void getList(List<ChannelBean> list) {
        opendb();
        String sql = "select * from channel_tb where user_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id});
        while (cursor.moveToNext()) {
            String server_id = cursor.getString(cursor.getColumnIndex("server_id"));
            String channel_name = cursor.getString(cursor.getColumnIndex("channel_name"));
            String call_name = cursor.getString(cursor.getColumnIndex("call_name"));
            String sort_id = cursor.getString(cursor.getColumnIndex("sort_id"));
            ChannelBean bean = new ChannelBean(server_id, channel_name,
                    call_name, sort_id);
            if (list.contains(bean)) {
                list.remove(bean);
            }
            list.add(bean);
        }
        cursor.close();
        closedb();
    }



    public void saveList(List<ChannelBean> list) {
        opendb();
        beginTransaction();
        // Clearing first makes the saved list replace the user's stored channels entirely; an
        // empty list leaves none.
        clear();
        for (int i = 0; i < list.size(); i++) {
            ChannelBean bean = list.get(i);
            save(bean);
        }
        commit();
        closedb();
    }


    public void save(ChannelBean bean) {
        // After clear(), this check only finds an earlier entry of the same list with this
        // server_id, so the last duplicate is kept: for [A, B, A2], where A and A2 share an id,
        // the stored rows are B and A2.
        if (isExists(bean)) {
            delete(bean);
        }
        String sql = "insert into channel_tb (server_id,user_id,channel_name,call_name,sort_id) values(?,?,?,?,?)";
        db.execSQL(sql, new String[]{bean.getId(), user_id, bean.getName(), bean.getCall_name(),bean.getSort_id()});
    }



    // 判断数据库中是否存在该记录
    public boolean isExists(ChannelBean bean) {
        boolean b = false;
        int i = 0;
        String sql = "select * from channel_tb where user_id=? and server_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id, bean.getId()});
        while (cursor.moveToNext()) {
            i++;
        }
        cursor.close();
        if (i > 0)
            b = true;
        return b;
    }

    public void delete(ChannelBean bean) {
        String sql = "delete from channel_tb where user_id=? and server_id=?";
        db.execSQL(sql,
                new String[]{user_id, bean.getId()});
    }

    public void clear() {
        String sql = "delete from channel_tb where user_id=?";
        db.execSQL(sql,
                new String[]{user_id});
    }


}
