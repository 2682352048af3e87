/*
 * Creates and opens the local SQLite database that holds pending posts in wondergp_tb and their
 * images in wonder_upload_tb. It also defines the column positions that UpLoadDao uses to read and
 * bind those two tables.
 */
package com.fennotix.wonder_3manager.show_db.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 上传 */
public class UpLoadDBHelper extends SQLiteOpenHelper {
    /**
     * Database file name, passed to SQLiteOpenHelper with VERSION; the helper runs onCreate only
     * when this database does not yet exist.
     */
    private static final String DB_NAME = "wonder_teacher_upload_db";
    private static final int VERSION = 1;

    public UpLoadDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /* *************************** wondergp_tb 字段顺序 **********************************/
    public static final int server_id = 1;
    /** 时间 */
    public static final int create_time = 2;
    /** 创建者id */
    public static final int creater_id = 3;
    /** 创建者姓名 */
    public static final int creater_name = 4;
    /** 创建者头像 */
    public static final int creater_avatar = 5;
    /** 创建者身份 */
    public static final int creater_role = 6;
    /** 内容 */
    public static final int remark = 7;
    /** 是否允许删除 */
    public static final int allow_del = 8;
    /** 是否赞过 */
    public static final int is_digg_good = 9;
    /** 赞总数 */
    public static final int digg_count = 10;
    /** 总数评论数 */
    public static final int common_count = 11;
    /** wonder_group friend_group */
    public static final int type = 12;
    /**
     * Positions 1 to 14 follow the column order of a select * on wondergp_tb, where position 0 is
     * the autoincrement client_id, so cursor.getString(server_id) reads the server_id column.
     */
    public static final int school_id = 13;
    public static final int user_id = 14;

    /* *************************** wonder_upload_tb 字段顺序 **********************************/
    public static final int user_id_im = 1;
    /** wonder_group friend_group */
    public static final int type_im = 2;
    /**
     * These positions have two uses: cursor indexes on a select * of wonder_upload_tb, where 0 is
     * id, and 1-based bind indexes for the insert listing user_id, type, fid, sourcePath, remark,
     * school_id in that same order. Changing the table's column order breaks both uses.
     */
    public static final int fid = 3;
    public static final int sourcePath = 4;
    public static final int remark_im = 5;
    public static final int school_id_im = 6;

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create_wondergp_tb_sql = "create table if not exists wondergp_tb"
                + "(client_id integer primary key autoincrement,server_id varchar(10),create_time varchar(20)," +
                "creater_id varchar(10),creater_name varchar(20),creater_avatar varchar(255),creater_role varchar(10)," +
                "remark varchar(255),allow_del varchar(10),is_digg_good varchar(10),digg_count varchar(10)," +
                "common_count varchar(10),type varchar(10),school_id varchar(10),user_id varchar(10))";


        // 要存上传的照片,
        String create_upload_tb_sql = "create table if not exists wonder_upload_tb"
                + "(id integer primary key autoincrement,user_id varchar(10),type varchar(20),fid varchar(10)," +
                "sourcePath varchar(255),remark varchar(255),school_id varchar(10))";

        // Both statements use if not exists, so the order of creation does not matter, and running
        // them again leaves existing tables untouched.
        db.execSQL(create_upload_tb_sql);
        db.execSQL(create_wondergp_tb_sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
