/*
 * Stores pending posts and their images locally and reads them back as FindBean lists marked with
 * setIs_yibu(true). The query and write methods each call opendb first and closedb when done;
 * getImgList is the exception and needs its caller to have the database open. A post row is tied
 * to its image rows by server_id equal to fid, plus user_id, type and school_id. For friend_group,
 * each of these methods replaces the given school id with SCHOOL_ID_UNITY, so such rows are stored
 * and found under that one id whatever school is passed.
 */
package com.fennotix.wonder_3manager.show_db.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;

import java.util.ArrayList;
import java.util.List;

/** 上传发现记录 的dao */
public class UpLoadDao {
    private UpLoadDBHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;

   //="wonder_group"
    public final String WONDER_GROUP = "wonder_group";
    //="friend_group"
    public final String FRIEND_GROUP = "friend_group";
    /**
     * Fixed school id that replaces the caller's school id whenever type is friend_group.
     */
    public static final String SCHOOL_ID_UNITY = "1559665076";

    /**
     * Opens a writable database at construction; later calls close it after each use and reopen it
     * through opendb, which reuses this helper.
     */
    public UpLoadDao(Context context) {
        super();
        this.context = context;
        this.dbHelper = new UpLoadDBHelper(context);
        this.db = dbHelper.getWritableDatabase();
    }

    /** 开始事务 */
    protected void beginTransaction() {
        db.beginTransaction();
    }

    /** 提交事务 */
    protected void commit() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /** 回滚事务 */
    protected void rollback() {
        // Ending the transaction without setTransactionSuccessful rolls back every change made
        // since beginTransaction.
        db.endTransaction();
    }

    /** 关闭数据库 */
    public void closedb() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /** 开启数据库 */
    public void opendb() {
        // Only reopens a handle that has been closed; getWritableDatabase then returns an open
        // database from the same helper.
        if (db != null && !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
    }

    /**
     * 数据库是否有数据
     *
     * @return true 是空的,没有数据 false 不空,有数据
     */
    public boolean isEmpty() {
        int count = 0;
        opendb();
        String sql = "select count(*) from wondergp_tb";
        Cursor cursor = db.rawQuery(sql, null);
        // count(*) yields exactly one row, so moving to the last row positions the cursor on it;
        // with no stored rows the count is 0 and the method returns true.
        cursor.moveToLast();
        count = cursor.getInt(0);
        cursor.close();
        closedb();
        if (count > 0) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isEmpty(String user_id, String school_id, String type) {
        int count = 0;
        String TeacherSchoolId = school_id;
        // Example: isEmpty("7", "42", "friend_group") counts rows whose school_id is
        // SCHOOL_ID_UNITY, not 42.
        if (TextUtils.equals(FRIEND_GROUP, type)) {
            TeacherSchoolId = SCHOOL_ID_UNITY;
        }
        opendb();
        String sql = "select count(*) from wondergp_tb where user_id=? and school_id=? and type=?";
        String[] args = {user_id, TeacherSchoolId, type};
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToLast();
        count = cursor.getInt(0);
        cursor.close();
        closedb();
        if (count > 0) {
            return false;
        } else {
            return true;
        }
    }

    /** @param type ="wonder_group" "friend_group" */
    public List getBean(String user_id, String type, String school_id) {
        String TeacherSchoolId = school_id;
        if (TextUtils.equals(FRIEND_GROUP, type)) {
            TeacherSchoolId = SCHOOL_ID_UNITY;
        }

        opendb();
        String sql = "select * from wondergp_tb where type=? and user_id=? and school_id=?";
        String[] args = {type, user_id, TeacherSchoolId};
        Cursor cursor = db.rawQuery(sql, args);
        List<FindBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // server_id is read as the post id and reused as the fid key when looking up its
            // images.
            String fid = cursor.getString(UpLoadDBHelper.server_id);
            String create_time = cursor.getString(UpLoadDBHelper.create_time);
            String owner_id = cursor.getString(UpLoadDBHelper.creater_id);
            String creater_name = cursor.getString(UpLoadDBHelper.creater_name);
            String creater_avatar = cursor.getString(UpLoadDBHelper.creater_avatar);
            String creater_role = cursor.getString(UpLoadDBHelper.creater_role);
            String content = cursor.getString(UpLoadDBHelper.remark);
            String allow_del = cursor.getString(UpLoadDBHelper.allow_del);
            String is_digg_good = cursor.getString(UpLoadDBHelper.is_digg_good);
            String digg_count = cursor.getString(UpLoadDBHelper.digg_count);
            String common_count = cursor.getString(UpLoadDBHelper.common_count);
            // Runs a second query while this cursor is still open; this works because getImgList
            // uses the same open handle and does not close it.
            List<FindImgBean> listImgBeans = getImgList(user_id, type, fid, TeacherSchoolId);
            FindBean bean = new FindBean(fid, create_time, owner_id, creater_name, creater_avatar, creater_role, content, allow_del, is_digg_good, digg_count, common_count, listImgBeans);
            bean.setIs_yibu(true);
            list.add(bean);
        }
        cursor.close();
        closedb();
        return list;
    }

    /**
     * Calls neither opendb nor closedb, so the database must already be open, as it is inside
     * getBean.
     */
    public List<FindImgBean> getImgList(String user_id, String type, String fid, String school_id) {
        String TeacherSchoolId = school_id;
        if (TextUtils.equals(FRIEND_GROUP, type)) {
            TeacherSchoolId = SCHOOL_ID_UNITY;
        }

        String select_img = "select * from wonder_upload_tb where user_id=? and type=? and fid=? and school_id=?";
        String[] where_img = new String[]{user_id, type, fid, TeacherSchoolId};
        Cursor cursor_img = db.rawQuery(select_img, where_img);
        List<FindImgBean> list = new ArrayList<>();
        // Images get sequential ids from 1 in cursor order, and the query has no ORDER BY, so the
        // ids only number images within this one result.
        int i = 1;
        while (cursor_img.moveToNext()) {
            String sourcePath = cursor_img.getString(UpLoadDBHelper.sourcePath);
            String remark = cursor_img.getString(UpLoadDBHelper.remark_im);
            // The stored path fills both image fields of FindImgBean.
            FindImgBean bean = new FindImgBean(i + "", sourcePath, sourcePath);
            bean.setRemark(remark);
            list.add(bean);
            i++;
        }
        cursor_img.close();
        return list;
    }

    /**
     * Inserts the post with bean.getId() as server_id but links its images with the fid argument,
     * so getBean finds those images only when the two values are equal.
     */
    public void saveBean(FindBean bean, String user_id, String type, String fid, String school_id) {
        String TeacherSchoolId = school_id;
        if (TextUtils.equals(FRIEND_GROUP, type)) {
            TeacherSchoolId = SCHOOL_ID_UNITY;
        }

        opendb();
        String sql = "insert into wondergp_tb(" +
                "server_id,create_time,creater_id,creater_name,creater_avatar,creater_role,remark,allow_del,is_digg_good,digg_count," +
                "common_count,type,school_id,user_id) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new Object[]{bean.getId(), bean.getCreate_time(), bean.getCreater_id(), bean.getCreater_name(),
                bean.getCreater_avatar(), bean.getCreater_role(), bean.getRemark(), bean.getAllow_del(), bean.getIs_digg_good(),
                bean.getDigg_count(), bean.getCommon_count(), type, TeacherSchoolId, user_id});
        String save_sql = "insert into wonder_upload_tb(user_id,type,fid,sourcePath,remark,school_id) values(?,?,?,?,?,?)";
        // One compiled insert is reused for every image; clearBindings drops the previous image's
        // values before the new ones are bound.
        SQLiteStatement save_statement = db.compileStatement(save_sql);
        try {
            for (int i = 0; i < bean.getImg_list().size(); i++) {
                FindImgBean imgbean = (FindImgBean) bean.getImg_list().get(i);

                save_statement.clearBindings();
                // bindString rejects null, so user_id, type, fid and the school id must be
                // non-null here.
                save_statement.bindString(UpLoadDBHelper.user_id_im, user_id);
                save_statement.bindString(UpLoadDBHelper.type_im, type);
                save_statement.bindString(UpLoadDBHelper.fid, fid);
                // bindString throws IllegalArgumentException on null, so a null remark or path is
                // bound as NULL instead.
                if (imgbean.getImg_big_url() == null) {
                    save_statement.bindNull(UpLoadDBHelper.sourcePath);
                } else {
                    save_statement.bindString(UpLoadDBHelper.sourcePath, imgbean.getImg_big_url());
                }
                if (imgbean.getRemark() == null) {
                    save_statement.bindNull(UpLoadDBHelper.remark_im);
                } else {
                    save_statement.bindString(UpLoadDBHelper.remark_im, imgbean.getRemark());
                }
                save_statement.bindString(UpLoadDBHelper.school_id_im, TeacherSchoolId);
                save_statement.executeInsert();
            }
        } finally {
            // The statement and the database are closed even when an insert throws.
            save_statement.close();
            closedb();
        }
    }

    /** 删除单条 */
    public void delete(String user_id, String type, String fid, String school_id) {
        String TeacherSchoolId = school_id;
        if (TextUtils.equals(FRIEND_GROUP, type)) {
            TeacherSchoolId = SCHOOL_ID_UNITY;
        }
        opendb();

        String delete_gp = "delete from wondergp_tb where server_id=? and type=? and school_id=? and user_id=?";
        // Image rows are matched by user, type and fid only, so images with that fid are removed
        // whatever their school_id.
        String delete_imgs = "delete from wonder_upload_tb where user_id=? and type=? and fid=?";

        db.execSQL(delete_gp, new Object[]{fid, type, TeacherSchoolId, user_id});
        db.execSQL(delete_imgs, new Object[]{user_id, type, fid});
        closedb();
    }

    /**
     * Removes all posts of one type for one school across every user; for friend_group the school
     * argument is replaced by SCHOOL_ID_UNITY.
     */
    public void deleteAll(String type, String school_id) {
        String TeacherSchoolId = school_id;
        if (TextUtils.equals(FRIEND_GROUP, type)) {
            TeacherSchoolId = SCHOOL_ID_UNITY;
        }

        opendb();
        String delete_gp = "delete from wondergp_tb where type=? and school_id=?";
        // This removes image rows of this type for every user of this school, matching the
        // wondergp_tb rows removed above.
        String delete_imgs = "delete from wonder_upload_tb where type=? and school_id=?";
        db.execSQL(delete_gp, new Object[]{type, TeacherSchoolId});
        db.execSQL(delete_imgs, new Object[]{type, TeacherSchoolId});
        closedb();
    }
}
