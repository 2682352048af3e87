/*
 * Caches group feed posts in wondergp_tb and their images in wondergpimg_tb, the images handled
 * through a GroupImgDao for the same user. Every read and write is scoped by type, school_id and
 * user_id, and FRIEND_GROUP rows use SCHOOL_ID_UNITY whatever school the caller passes. Reads page
 * the posts newest first and attach each post's images with a lookup per row. Writes insert posts
 * and images inside one transaction and replace any post already stored with the same server id;
 * insertList first clears the whole type and school.
 */
package com.fennotix.wonder_3manager.show_db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WonderGroupDao extends BaseDao {
    public static final String WONDER_GROUP = "wonder_group";
    public static final String FRIEND_GROUP = "friend_group";
    /**
     * Fixed school id under which every FRIEND_GROUP row is stored and looked up.
     */
    public static final String SCHOOL_ID_UNITY = "1559665076";
    private String user_id;
    /**
     * imgDao builds its own helper and database, so its opendb and closedb calls do not touch this
     * DAO's db.
     */
    private GroupImgDao imgDao;

    public WonderGroupDao(Context context, String user_id) {
        super(context);
        this.user_id = user_id;
        imgDao = new GroupImgDao(context, user_id);
    }

    /**
     * Counts this user's rows of the given type. 25 rows at page_size 10 gives 3 pages, and 0 rows
     * gives 1, so page_size must be above zero.
     */
    private int getMaxPageSize(int page_size, String type, String school_id) {
        if (TextUtils.equals(type, FRIEND_GROUP)) {
        }
        opendb();
        String sql_page = "select count(*) from wondergp_tb where user_id=? and type=?";
        Cursor cursor_page = db.rawQuery(sql_page, new String[]{user_id, type});
        cursor_page.moveToLast();
        int all_bean = cursor_page.getInt(0);
        cursor_page.close();
        closedb();
        int max_page_size = Math.max(1, (all_bean + page_size - 1) / page_size);
        return max_page_size;
    }

    public void getWonderGroupList(List<FindBean> list, int page_index, int page_size, String type, String school_id) {
        if (TextUtils.equals(type, FRIEND_GROUP)) {
            // The override is applied before querying so that reads match the rows
            // insertIntoWonderGroup wrote under the same override.
            school_id = SCHOOL_ID_UNITY;
        }
        int max_page_size = getMaxPageSize(page_size, type,school_id);
        page_index = page_index > max_page_size ? max_page_size : page_index;
        opendb();
        // limit and offset are concatenated, not bound; page 2 at 20 per page gives limit 20
        // offset 20.
        String sql = "select * from wondergp_tb where type=? and user_id=? and school_id=? order by create_time desc limit "+page_size+" offset "+(page_index-1)*page_size;
        Cursor cursor = db.rawQuery(sql, new String[]{type, user_id, school_id});
        while (cursor.moveToNext()) {
            // These indexes follow the insert's column order, starting at column 1.
            String id = cursor.getString(1);
            String create_time = cursor.getString(2);
            String creater_id = cursor.getString(3);
            String creater_name = cursor.getString(4);
            String creater_avatar = cursor.getString(5);
            String creater_role = cursor.getString(6);
            String remark = cursor.getString(7);
            String allow_del = cursor.getString(8);
            String is_digg_good = cursor.getString(9);
            String digg_count = cursor.getString(10);
            String common_count = cursor.getString(11);
            // Runs one image query per post while this cursor is still open. That is possible
            // because imgDao opens and closes its own database.
            List<FindImgBean> listImgBeans = imgDao.getList(id, type, school_id);
            FindBean bean;
            bean = new FindBean(id, create_time, creater_id, creater_name, creater_avatar, creater_role,
                    remark, allow_del, is_digg_good, digg_count, common_count, listImgBeans);
            // An equal bean is removed before the new one is added, so repeated page loads replace
            // entries as far as FindBean's equals matches them.
            if (list.contains(bean)) {
                list.remove(bean);
            }
            list.add(bean);
        }
        cursor.close();
        closedb();
        // The sort runs on the in-memory list after the database is closed, ordering create_time
        // descending as text.
        Collections.sort(list, new Comparator<FindBean>() {
            @Override
            public int compare(FindBean lhs, FindBean rhs) {
                return rhs.getCreate_time().compareTo(lhs.getCreate_time());
            }
        });
    }

    /**
     * Plain alias that passes straight through to getWonderGroupList.
     */
    public void getList(List<FindBean> list, int page_index, int page_size, String type, String school_id) {
        getWonderGroupList(list, page_index, page_size, type, school_id);
    }

    /**
     * Replaces everything stored for this user, type and school. The two deletes run before, and
     * outside, the insert transaction, so they stay applied even if the inserts fail. An empty
     * list leaves no posts or images.
     */
    public void insertList(List<FindBean> list, String type, String school_id) {
        if (TextUtils.equals(type, FRIEND_GROUP)) {
            school_id = SCHOOL_ID_UNITY;
        }
        opendb();
        String delete_group_sql = "delete from wondergp_tb where user_id=? and school_id=? and type=?";
        String delete_imgs_sql = "delete from wondergpimg_tb where user_id=? and school_id=? and type=?";
        db.execSQL(delete_group_sql, new Object[]{user_id, school_id, type});
        db.execSQL(delete_imgs_sql, new Object[]{user_id, school_id, type});
        insertIntoWonderGroup(list, type, school_id);
        closedb();
    }

    /**
     * When called directly this adds posts without clearing the type and school first. Any post
     * already stored with the same server id is replaced, together with its images.
     */
    public void insertIntoWonderGroup(List<FindBean> list, String type, String school_id) {
        if (TextUtils.equals(type, FRIEND_GROUP)) {
            school_id = SCHOOL_ID_UNITY;
        }
        opendb();
        String sql_insert_group = "insert into wondergp_tb(server_id,create_time,creater_id,creater_name,creater_avatar,creater_role,remark,allow_del,is_digg_good,digg_count,common_count,type,school_id,user_id) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        String sql_insert_img = "insert into wondergpimg_tb(wlv_server_id,server_id,original_path,thumb_path,type,school_id,user_id) values(?,?,?,?,?,?,?)";
        String sql_group_delete = "delete from wondergp_tb where server_id=? and type=? and school_id=? and user_id=?";
        String sql_imgs_delete = "delete from wondergpimg_tb where wlv_server_id=? and type=? and school_id=? and user_id=?";
        // The four statements are compiled once and rebound on each iteration.
        SQLiteStatement statement_group = db.compileStatement(sql_insert_group);
        SQLiteStatement statement_img = db.compileStatement(sql_insert_img);
        SQLiteStatement statement_group_delete = db.compileStatement(sql_group_delete);
        SQLiteStatement statement_img_delete = db.compileStatement(sql_imgs_delete);
        this.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            FindBean bean = list.get(i);
            // isExists reads through db inside the open transaction. Deleting the old post's
            // images by wlv_server_id keeps them from piling up when a post is replaced.
            if (isExists(bean.getId(), type, school_id)) {
                statement_group_delete.clearBindings();
                statement_group_delete.bindString(1, bean.getId());
                statement_group_delete.bindString(2, type);
                statement_group_delete.bindString(3, school_id);
                statement_group_delete.bindString(4, user_id);
                statement_group_delete.executeUpdateDelete();
                statement_img_delete.clearBindings();
                statement_img_delete.bindString(1, bean.getId());
                statement_img_delete.bindString(2, type);
                statement_img_delete.bindString(3, school_id);
                statement_img_delete.bindString(4, user_id);
                statement_img_delete.executeUpdateDelete();
            }
            statement_group.clearBindings();
            statement_group.bindString(1, bean.getId());
            statement_group.bindString(2, bean.getCreate_time());
            statement_group.bindString(3, bean.getCreater_id());
            statement_group.bindString(4, bean.getCreater_name());
            statement_group.bindString(5, bean.getCreater_avatar());
            statement_group.bindString(6, bean.getCreater_role());
            statement_group.bindString(7, bean.getRemark());
            statement_group.bindString(8, bean.getAllow_del());
            statement_group.bindString(9, bean.getIs_digg_good());
            statement_group.bindString(10, bean.getDigg_count());
            statement_group.bindString(11, bean.getCommon_count());
            statement_group.bindString(12, type);
            statement_group.bindString(13, school_id);
            statement_group.bindString(14, user_id);
            statement_group.executeInsert();
            // Each image row carries the post's server id as wlv_server_id, which is the key
            // GroupImgDao.getList uses to find it again.
            for (int j = 0; j < bean.getImg_list().size(); j++) {
                FindImgBean img_bean = (FindImgBean) bean.getImg_list().get(j);
                statement_img.clearBindings();
                statement_img.bindString(1, bean.getId());
                statement_img.bindString(2, img_bean.getId());
                statement_img.bindString(3, img_bean.getImg_big_url());
                statement_img.bindString(4, img_bean.getImg_small_url());
                statement_img.bindString(5, type);
                statement_img.bindString(6, school_id);
                statement_img.bindString(7, user_id);
                statement_img.executeInsert();
            }
        }
        statement_group.close();
        statement_img.close();
        statement_group_delete.close();
        statement_img_delete.close();
        // The statements are closed first, then commit makes all posts and images visible
        // together.
        this.commit();
        closedb();
    }

    /**
     * Applies the FRIEND_GROUP override itself so callers can pass the raw school id. It returns
     * true for any matching row and relies on db already being open.
     */
    public boolean isExists(String server_id, String type, String school_id) {
        if (TextUtils.equals(type, FRIEND_GROUP)) {
            school_id = SCHOOL_ID_UNITY;
        }
        int i = 0;
        String sql = "select * from wondergp_tb where server_id=? and type=? and school_id=? and user_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{server_id, type, school_id, user_id});
        while (cursor.moveToNext()) {
            i++;
        }
        cursor.close();
        return i > 0;
    }
}
