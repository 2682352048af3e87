/*
 * Caches photo albums in wonder_classphoto_tb, keyed by user, album type and a vid. For HUODONG
 * the vid is matched against class_id, and for any other type against child_id. The public readers
 * and writers open the shared database on entry and close it on exit, while isExists and delete do
 * neither and rely on a caller such as insertList holding it open. getList pages results newest
 * first after clamping the page through getMaxPageSize, getListdao reads every matching row, and
 * insertList replaces stored albums by server id inside one transaction.
 */
package com.fennotix.wonder_3manager.show_db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.fennotix.wonder_3manager.bean.wonder.PhotoAlbumBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClassPhotoDao extends BaseDao {
    /**
     * This is the only type value that switches the vid column to class_id; CHENGZHANG, like any
     * other value, uses child_id.
     */
    public static final String CHENGZHANG = "chengzhang";
    public static final String HUODONG = "huodong";
    /**
     * Every query, insert and delete in this class binds user_id, so cached rows of different
     * users never mix.
     */
    private String user_id;

    public ClassPhotoDao(Context context, String user_id) {
        super(context);
        this.user_id = user_id;
    }

    /**
     * Page count is rows / page_size rounded up and at least 1, so page_size must be above zero.
     * For example, 25 rows at 10 per page gives 3, and 0 rows gives 1.
     */
    private int getMaxPageSize(int page_size, String type, String vid) {
        opendb();
        StringBuffer sql_page = new StringBuffer();
        sql_page.append("select count(*) from wonder_classphoto_tb where user_id=? and type=? and ");
        //确认vid类型
        if (TextUtils.equals(type, HUODONG)) {
            sql_page.append("class_id=?");
        } else {
            sql_page.append("child_id=?");
        }
        // The arguments follow this query's placeholder order: user_id, type, then vid.
        Cursor cursor_page = db.rawQuery(sql_page.toString(), new String[]{user_id, type, vid});
        // count(*) always yields exactly one row, so moveToLast lands on it.
        cursor_page.moveToLast();
        int all_bean = cursor_page.getInt(0);
        cursor_page.close();
        closedb();
        int max_page_size = Math.max(1, (all_bean + page_size - 1) / page_size);
        return max_page_size;
    }

    public void getList(List list, String type, String vid, int page_index, int page_size) {
        int max_page_size = getMaxPageSize(page_size, type, vid);
        // With 25 rows and page_size 10 there are 3 pages, so a request for page 5 is turned into
        // page 3 and returns rows 21 to 25.
        page_index = page_index > max_page_size ? max_page_size : page_index;
        opendb();

        // The placeholders here run type, user_id, vid, which differs from the count query, and
        // the argument array below follows this order.
        StringBuffer sql = new StringBuffer(
                "select * from wonder_classphoto_tb where type=? and user_id=? and ");
        if (TextUtils.equals(type, HUODONG)) {
            sql.append("class_id=?");
        } else {
            sql.append("child_id=?");
        }
        // page_size and the offset are concatenated into the SQL rather than bound; page 3 at 10
        // per page gives limit 10 offset 20.
        sql.append(" order by create_time desc limit " + page_size + " offset " + (page_index - 1) * page_size);
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{type,
                user_id, vid});
        while (cursor.moveToNext()) {
            // The indexes follow the column order of the table created by WonderShowDBHelper:
            // column 0 is not read and week comes from column 11. Reordering the schema breaks
            // these reads.
            String id = cursor.getString(1);
            String create_time = cursor.getString(2);
            String title = cursor.getString(3);
            String logo_url = cursor.getString(4);
            String remark = cursor.getString(5);
            String child_count = cursor.getString(6);
            String week = cursor.getString(11);
            PhotoAlbumBean bean = new PhotoAlbumBean(id, create_time, title,
                    logo_url, remark, child_count, week);
            // An equal bean is removed before the new one is added, so loading the same page into
            // the same list again refreshes entries instead of duplicating them. This works only
            // as far as PhotoAlbumBean's equals matches them.
            if (list.contains(bean)) {
                list.remove(bean);
            }
            list.add(bean);
        }
        cursor.close();
        // The whole list is re-sorted, including entries from earlier pages. create_time is
        // compared descending as text, so the order is chronological only if the stored times sort
        // correctly as strings.
        Collections.sort(list, new Comparator<PhotoAlbumBean>() {
            @Override
            public int compare(PhotoAlbumBean lhs, PhotoAlbumBean rhs) {
                return rhs.getCreate_time().compareTo(lhs.getCreate_time());
            }
        });
        closedb();
    }

    /**
     * Reads every matching album without paging and appends it with no duplicate check, so calling
     * it twice on the same list doubles the entries.
     */
    public void getListdao(List list, String type, String vid) {
        opendb();
        StringBuffer sql = new StringBuffer(
                "select * from wonder_classphoto_tb where type=? and user_id=? and ");
        if (TextUtils.equals(type, HUODONG)) {
            sql.append("class_id=?");
        } else {
            sql.append("child_id=?");
        }

        Cursor cursor = db.rawQuery(sql.toString(), new String[]{type,
                user_id, vid});
        while (cursor.moveToNext()) {
            String id = cursor.getString(1);
            String create_time = cursor.getString(2);
            String title = cursor.getString(3);
            String logo_url = cursor.getString(4);
            String remark = cursor.getString(5);
            String child_count = cursor.getString(6);
            String week = cursor.getString(11);
            PhotoAlbumBean bean = new PhotoAlbumBean(id, create_time, title,
                    logo_url, remark, child_count, week);
            list.add(bean);
        }
        cursor.close();
        closedb();
        // This sort uses getClasstime descending, a different key from the create_time that
        // getList sorts by.
        Collections.sort(list, new Comparator<PhotoAlbumBean>() {
            @Override
            public int compare(PhotoAlbumBean lhs, PhotoAlbumBean rhs) {
                return rhs.getClasstime().compareTo(lhs.getClasstime());
            }
        });

    }

    /**
     * Writes the albums for one type and vid in a single transaction. An album already stored
     * under the same user, server id, type and vid is deleted first, so writing a page again
     * updates rows instead of duplicating them.
     */
    public void insertList(List<PhotoAlbumBean> list, String type, String vid) {
        opendb();
        beginTransaction();
        StringBuffer sql = new StringBuffer(
                "insert into wonder_classphoto_tb(server_id,create_time,title,logo_url,remark,child_count,");
        if (TextUtils.equals(type, HUODONG)) {
            sql.append("class_id,");
        } else {
            sql.append("child_id,");
        }
        // There are ten placeholders, and binding 7 carries vid into whichever of class_id or
        // child_id was chosen above.
        sql.append("type,user_id,week) values(?,?,?,?,?,?,?,?,?,?)");
        SQLiteStatement statement = db.compileStatement(sql.toString());
        PhotoAlbumBean bean;

        try {
            for (int i = 0; i < list.size(); i++) {
                bean = list.get(i);
                // isExists and delete use db directly, which works here because this method opened
                // it and holds the transaction.
                if (isExists(bean, type, vid)) {
                    delete(bean, type, vid);
                }
                statement.clearBindings();
                // bindString throws on a null value. A null field in any bean therefore skips
                // commit, and the finally block ends the transaction so none of the list is
                // stored.
                statement.bindString(1,
                        bean.getId());
                statement.bindString(2,
                        bean.getCreate_time());
                statement.bindString(3,
                        bean.getTitle());
                statement.bindString(4,
                        bean.getLogo_url());
                statement.bindString(5,
                        bean.getRemark());
                statement.bindString(6,
                        bean.getChild_count());
                statement.bindString(7,
                        vid);
                statement.bindString(8, type);
                statement.bindString(9, user_id);
                statement.bindString(10, bean.getWeek());
                statement.executeInsert();
            }
            // commit marks success and ends the transaction; if it is not reached, endTransaction
            // in the finally block rolls everything back.
            this.commit();
        } finally {
            statement.close();
            // On success commit has already ended the transaction, so this branch runs only after
            // an exception.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            closedb();
        }
    }

    /**
     * Steps the cursor to count matches for this user, server id, type and vid, and returns true
     * on any match. db must already be open.
     */
    public boolean isExists(PhotoAlbumBean bean, String type, String vid) {
        int i = 0;
        StringBuffer sql_isexists = new StringBuffer(
                "select * from wonder_classphoto_tb where user_id=? and server_id=? and type=? and ");
        if (TextUtils.equals(type, HUODONG)) {
            sql_isexists.append("class_id=?");
        } else {
            sql_isexists.append("child_id=?");
        }
        Cursor cursor = db.rawQuery(
                sql_isexists.toString(),
                new String[]{user_id, bean.getId(), type, vid});
        while (cursor.moveToNext()) {
            i++;
        }
        cursor.close();
        return i > 0;
    }

    /**
     * Deletes the one album with this server id in the same user, type and vid scope. It neither
     * opens nor closes db, so it must run inside a caller that has opened it.
     */
    public void delete(PhotoAlbumBean bean, String type, String vid) {
        StringBuffer sql_delete = new StringBuffer(
                "delete from wonder_classphoto_tb where user_id=? and server_id=? and type=? and ");
        if (TextUtils.equals(type, HUODONG)) {
            sql_delete.append("class_id=?");
        } else {
            sql_delete.append("child_id=?");
        }
        db.execSQL(
                sql_delete.toString(),
                new Object[]{user_id, bean.getId(), type,
                        vid});
    }

    /**
     * Removes this user's album rows of this type for the given class or child id.
     */
    public void deletedao(String type, String vid) {
        opendb();
        StringBuffer sql_delete = new StringBuffer(
                "delete from wonder_classphoto_tb where user_id=? and type=? and ");
        if (TextUtils.equals(type, HUODONG)) {
            sql_delete.append("class_id=?");
        } else {
            sql_delete.append("child_id=?");
        }
        db.execSQL(sql_delete.toString(), new Object[]{user_id, type, vid});
        closedb();
    }
}
