/*
 * Reads and writes one user's book_tb rows, keyed by the book code, with down_url as a second
 * lookup key for state and path updates. getInstance() hands out a single shared instance, and
 * every instance method is synchronized on it, so calls from different threads run one at a time.
 * Unlike the other table classes it never calls opendb() or closedb(); it relies on the connection
 * opened in the constructor.
 */
package com.fennotix.wonder_3manager.show_db.arbook.dao;

import android.content.Context;
import android.database.Cursor;

import com.fennotix.wonder_3manager.bean.arbook.bookrack.BookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍表数据访问句柄
 */
public class BookDao extends BaseDao {
    /**
     * Shared instance; destoryInstance() resets it so the next getInstance() builds a new one.
     */
    private static BookDao dao = null;
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    public static final String PRIMITIVE = "primitive";


    /**
     * Creates the instance on the first call only; later calls return it unchanged and keep the
     * first context and user_id, even when other arguments are passed.
     */
    public static synchronized BookDao getInstance(Context context, String user_id) {
        if (dao == null) {
            dao = new BookDao(context, user_id);
        }
        return dao;
    }

    public static void destoryInstance() {
        dao = null;
    }

    private BookDao(Context context, String user_id) {
        super(context, user_id);
    }


    // 判断数据库中是否存在该书籍
    public synchronized boolean has(BookBean bean) {
        boolean b = false;
        int i = 0;
        // Counts the matching rows one by one and returns true for any count above zero;
        // isExists() runs the same query.
        String sql = "select * from book_tb where user_id=? and code=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id, bean.getCode()});
        while (cursor.moveToNext()) {
            i++;
        }
        cursor.close();
        if (i > 0)
            b = true;
        return b;
    }

    /**
     * Same statement as delete(): only the current user's row for this code is removed.
     */
    public synchronized void daoDelete(BookBean bean) {
        String sql = "delete from book_tb where user_id=? and code=?";
        db.execSQL(sql,
                new Object[]{user_id, bean.getCode()});
    }

    /**
     * Removes the book for every user, not only the current one.
     */
    public synchronized void daoDeleteForAllUser(BookBean bean) {
        String sql = "delete from book_tb where code=?";
        db.execSQL(sql,
                new Object[]{bean.getCode()});
    }

    public synchronized boolean getUserhasBook(BookBean bean) {
        boolean hasbook = false;
        int i = 0;
        // Counts rows for this code across all users: two rows (for example one for this user and
        // one for another) give i = 2 and true, while a single row gives false.
        String sql = "select * from book_tb where code=?";
        Cursor cursor = db.rawQuery(sql, new String[]{bean.getCode()});
        while (cursor.moveToNext()) {
            i++;
        }
        cursor.close();
        if (i >= 2) hasbook = true;

        // The current user's row is deleted whatever the count, so this check also removes the
        // book.
        delete(bean);
        return hasbook;
    }

    public synchronized List<BookBean> getList() {
        List<BookBean> list = new ArrayList<BookBean>();
        String sql = "select * from book_tb where user_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id});
        while (cursor.moveToNext()) {
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String server_id = cursor.getString(cursor.getColumnIndex("server_id"));
            String book_name = cursor.getString(cursor.getColumnIndex("book_name"));
            String face_url = cursor.getString(cursor.getColumnIndex("face_url"));
            String down_url = cursor.getString(cursor.getColumnIndex("down_url"));
            String state = cursor.getString(cursor.getColumnIndex("state"));
            String sdcard_path = cursor.getString(cursor.getColumnIndex("sdcard_path"));
            String zip_size = cursor.getString(cursor.getColumnIndex("zip_size"));
            String parent_path = cursor.getString(cursor.getColumnIndex("parent_path"));
            BookBean bean = new BookBean(zip_size, code, book_name, server_id, face_url, down_url, sdcard_path,
                    parent_path, state);

            // Depends on BookBean.equals: an equal bean already in the list is removed, so the
            // later row replaces it at the end of the list.
            if (list.contains(bean)) {
                list.remove(bean);
            }
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 保存书籍
     */
    public synchronized void save(BookBean bean) {
        // Delete followed by insert acts as an upsert on user_id and code, so saving a stored book
        // replaces every stored field.
        if (isExists(bean)) {
            // 判断是否存在，若不存在则需要添加，已存在则需要先删除再添加
            delete(bean);
        }
        // The values array follows the column list order; the bean's book id is stored in
        // server_id.
        String sql = "insert into book_tb(zip_size,code,server_id,user_id,book_name,face_url,down_url,state,parent_path,sdcard_path) values(?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(
                sql,
                new String[]{
                        bean.getZip_size(),
                        bean.getCode(), bean.getBook_id(), user_id,
                        bean.getBook_Name(), bean.getFace_url(), bean.getDownload_url(),
                        bean.getState(), bean.getParentPath(), bean.getSdcard_path()});
    }


    // 根据书籍下载路径down_url获取数据库已有的存储bean
    public synchronized BookBean getBean(String download_url) {
        BookBean bean = null;
        String sql = "select * from book_tb where user_id=? and down_url=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id, download_url});
        // Only the first row matching user_id and down_url is read; null is returned when no row
        // matches.
        if (cursor.moveToNext()) {
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String book_name = cursor.getString(cursor.getColumnIndex("book_name"));
            String book_id = cursor.getString(cursor.getColumnIndex("server_id"));
            String face_url = cursor.getString(cursor.getColumnIndex("face_url"));
            String down_url = cursor.getString(cursor.getColumnIndex("down_url"));
            String sdcard_path = cursor.getString(cursor.getColumnIndex("sdcard_path"));
            String zip_size = cursor.getString(cursor.getColumnIndex("zip_size"));
            String parent_path = cursor.getString(cursor.getColumnIndex("parent_path"));
            String state = cursor.getString(cursor.getColumnIndex("state"));
            bean = new BookBean(zip_size, code, book_name, book_id, face_url, down_url, sdcard_path, parent_path, state);
            cursor.close();
        } else {
            cursor.close();
        }
        return bean;
    }


    // 判断数据库中是否存在该书籍
    public synchronized boolean isExists(BookBean bean) {
        boolean b = false;
        int i = 0;
        String sql = "select * from book_tb where user_id=? and code=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id, bean.getCode()});
        while (cursor.moveToNext()) {
            i++;
        }
        cursor.close();
        if (i > 0)
            b = true;
        return b;
    }

    public synchronized void delete(BookBean bean) {
        String sql = "delete from book_tb where user_id=? and code=?";
        db.execSQL(sql,
                new Object[]{user_id, bean.getCode()});
    }

    /**
     * Removes only this user's books; other users' rows stay.
     */
    public synchronized void clear() {
        String sql = "delete from book_tb where user_id=?";
        db.execSQL(sql,
                new Object[]{user_id});
    }


    // 获取指定书籍的下载状态
    public synchronized String getBookState(String down_url) {
        String state = null;
        String sql = "select state from book_tb where user_id=? and down_url=?";
        Cursor cursor = db.rawQuery(sql, new String[]{user_id, down_url});
        // When several rows share the same down_url, the state of the last row read wins; null
        // means no row matched.
        while (cursor.moveToNext()) {
            state = cursor.getString(cursor.getColumnIndex("state"));
        }
        cursor.close();
        return state;
    }

    // 设置指定书籍的下载状态
    public synchronized void setBookState(String down_url, String state) {
        // Updates every row of this user with that down_url; when nothing matches, the table is
        // unchanged.
        String sql = "update book_tb set state=? where user_id=? and down_url=?";
        db.execSQL(sql, new String[]{state, user_id, down_url});
    }

    /**
     * 设置指定书籍的下载状态和地址
     *
     * @param down_url    下载地址
     * @param parent_path 父目录路径
     * @param sdcard_path sdcard目录路径
     * @param state       状态码值
     */
    public synchronized void setBookState(String down_url, String parent_path,
                                          String sdcard_path, String state) {
        // Bind order is state, parent_path, sdcard_path, user_id, down_url, matching the
        // placeholders in the statement.
        String sql = "update book_tb set state=?,parent_path=?,sdcard_path=? where user_id=? and down_url=?";
        db.execSQL(sql, new String[]{state, parent_path, sdcard_path, user_id, down_url});
    }


}
