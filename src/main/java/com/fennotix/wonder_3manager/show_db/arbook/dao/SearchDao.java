/*
 * Keeps a per-user search history in search_tb, each key with a date, capped at MAX keys. save()
 * removes any earlier entry with the same key and, when the cap is reached, the oldest entries,
 * then inserts the new one, all in one transaction. getList() returns the entries newest first.
 */
package com.fennotix.wonder_3manager.show_db.arbook.dao;

import android.content.Context;
import android.database.Cursor;

import com.fennotix.wonder_3manager.bean.arbook.market.SearchBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchDao extends BaseDao {
    private final int MAX = 9;

    public SearchDao(Context context, String user_id) {
        super(context, user_id);
    }

    /**
     * Adds to the caller's list without clearing it, then sorts the whole list, including entries
     * already there, and returns the same object.
     */
    public List<SearchBean> getList(List<SearchBean> list) {
        opendb();
        String sql = "select * from search_tb where user_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id});
        while (cursor.moveToNext()) {
            String search_key = cursor.getString(cursor.getColumnIndex("search_key"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            SearchBean bean = new SearchBean(search_key, date);
            list.add(bean);
        }
        cursor.close();
        closedb();

        Collections.sort(list, new Comparator<SearchBean>() {
            @Override
            public int compare(SearchBean lhs, SearchBean rhs) {
                // The arguments are swapped relative to ascending order, so greater dates come
                // first.
                return rhs.getDate().compareTo(lhs.getDate());
            }
        });// 按时间由大到小排序（最大的最新）

        return list;
    }

    public void clear() {
        opendb();
        String sql = "delete from search_tb where user_id=?";
        db.execSQL(sql,
                new Object[]{user_id});
        closedb();
    }

    public void save(SearchBean bean) {
        opendb();
        beginTransaction();
        if (isExits(bean)) {// 如果存在先删除
            delete(bean);
        }
        // With 9 keys stored and a new key, the oldest entry is deleted and the insert brings the
        // count back to 9. Re-saving a stored key drops it first (9 to 8), so no other entry is
        // removed.
        if (getsize() >= MAX) {// 如果超出上限则需要做删除
            deleteMin();
        }
        String sql = "insert into search_tb(user_id,search_key,date) values(?,?,?)";
        db.execSQL(sql,
                new Object[]{user_id, bean.getSearch_key(),
                        bean.getDate()});
        commit();
        closedb();
    }

    // 判断是否已经存在
    public boolean isExits(SearchBean bean) {
        boolean b = false;
        int i = 0;
        String sql = "select * from search_tb where user_id=? and search_key=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id, bean.getSearch_key()});
        while (cursor.moveToNext()) {
            i++;
        }
        cursor.close();
        if (i > 0)
            b = true;
        return b;
    }

    //获取当前user_id的有效记录数
    public int getsize() {
        String sql = "select count(*) from search_tb where user_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id});
        // count(*) returns exactly one row, so moving to the last row puts the cursor on it.
        cursor.moveToLast();
        int i = cursor.getInt(0);
        cursor.close();
        return i;
    }


    public void delete(SearchBean bean) {
        String sql = "delete from search_tb where user_id=? and search_key=?";
        db.execSQL(sql,
                new Object[]{user_id, bean.getSearch_key()});
    }


    public void deleteMin() {
        // Deletes every row of this user that has the smallest date, so ties at the oldest date
        // remove more than one entry.
        String sql = "delete from search_tb where user_id=? and date=(select min(date) from search_tb where user_id=?)";
        db.execSQL(sql,
                new Object[]{user_id, user_id});
    }

}
