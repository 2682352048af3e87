/*
 * Caches the photos of one album in wonder_photo_tb. Rows are scoped by user, type, the album's
 * c_server_id and a vid, matched against class_id for ClassPhotoDao.HUODONG and child_id
 * otherwise. getList merges the stored photos into a caller's list and sorts it, while insert
 * swaps the album's stored set for a new one. Both open the shared database on entry and close it
 * on exit.
 */
package com.fennotix.wonder_3manager.show_db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.fennotix.wonder_3manager.bean.wonder.ClassAlbumDetailBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoDetailDao extends BaseDao {
    private String user_id;

    public PhotoDetailDao(Context context, String user_id) {
        super(context);
        this.user_id = user_id;
    }

    public void getList(List list, String type, String vid, String c_server_id) {
        opendb();
        StringBuffer sql = new StringBuffer(
                "select * from wonder_photo_tb where type=? and user_id=? and c_server_id=? and ");
        if (TextUtils.equals(type, ClassPhotoDao.HUODONG)) {
            sql.append("class_id=?");
        } else {
            sql.append("child_id=?");
        }
        // The arguments follow the placeholder order: type, user_id, c_server_id, then vid.
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{type,
                user_id, c_server_id, vid});
        while (cursor.moveToNext()) {
            // The table holds remark at column 5 and title at 6, matching the insert order, but
            // the bean constructor takes title before remark.
            String id = cursor.getString(1);
            String create_time = cursor.getString(2);
            String original_path = cursor.getString(3);
            String thumb_path = cursor.getString(4);
            String remark = cursor.getString(5);
            String title = cursor.getString(6);
            ClassAlbumDetailBean bean = new ClassAlbumDetailBean(id,
                    create_time, original_path, thumb_path, title, remark);
            // An equal bean is removed before the new one is added, so reloading into the same
            // list replaces entries as far as ClassAlbumDetailBean's equals matches them.
            if (list.contains(bean)) {
                list.remove(bean);
            }
            list.add(bean);
        }
        cursor.close();
        // Ids are compared ascending as strings, character by character, so "10" sorts before "9".
        Collections.sort(list, new Comparator<ClassAlbumDetailBean>() {
            @Override
            public int compare(ClassAlbumDetailBean lhs, ClassAlbumDetailBean rhs) {
                return lhs.getId().compareTo(rhs.getId());
            }
        });
        closedb();
    }

    /**
     * Replaces the album's stored photos with the given list: all rows for type, user, album and vid are
     * deleted, then the list is inserted. Both steps run in one transaction, so an empty list
     * leaves the album with no photos.
     */
    public void insert(List<ClassAlbumDetailBean> list, String type,
                       String vid, String c_server_id) {
        opendb();
        // The transaction starts before the delete so that clearing the album and inserting the
        // new photos commit together.
        beginTransaction();
        StringBuffer sql = new StringBuffer(
                "insert into wonder_photo_tb(server_id,create_time,original_path,thumb_path,remark,title,");
        if (TextUtils.equals(type, ClassPhotoDao.HUODONG)) {
            sql.append("class_id,");
        } else {
            sql.append("child_id,");
        }
        sql.append("type,user_id,c_server_id) values(?,?,?,?,?,?,?,?,?,?)");
        SQLiteStatement statement = db.compileStatement(sql.toString());
        ClassAlbumDetailBean bean;
        StringBuffer delete_sql = new StringBuffer(
                "delete from wonder_photo_tb where type=? and user_id=? and c_server_id=? and ");
        if (TextUtils.equals(type, ClassPhotoDao.HUODONG)) {
            delete_sql.append("class_id=?");
        } else {
            delete_sql.append("child_id=?");
        }
        // The delete uses the same scope as getList's query, so a later getList returns just the
        // inserted photos.
        db.execSQL(delete_sql.toString(), new Object[]{type, user_id, c_server_id, vid});
        for (int i = 0; i < list.size(); i++) {
            bean = list.get(i);

            statement.clearBindings();
            statement.bindString(1, bean.getId());
            statement.bindString(2, bean.getCreate_time());
            statement.bindString(3, bean.getOriginal_path());
            statement.bindString(4, bean.getThumb_path());
            statement.bindString(5, bean.getRemark());
            statement.bindString(6, bean.getTitle());
            // Binding 7 fills whichever of class_id or child_id was chosen above.
            statement.bindString(7, vid);
            statement.bindString(8, type);
            statement.bindString(9, user_id);
            statement.bindString(10, c_server_id);
            statement.executeInsert();
        }
        statement.close();
        this.commit();
        closedb();
    }
}
