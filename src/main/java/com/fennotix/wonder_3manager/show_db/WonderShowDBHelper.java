/*
 * Creates and versions the SQLite database wonderteacher_show_db with four tables, each keyed by
 * an autoincrementing client_id and storing every other value as varchar text. The int constants
 * equal each column's position in the create statements, counting client_id as 0, so they index
 * cursors whose columns come in table order, such as from select *. SQLiteOpenHelper calls
 * onCreate on first open and onUpgrade when VERSION is raised above the stored version. The
 * upgrade drops only the class-photo table and reruns onCreate, whose "if not exists" leaves the
 * other three tables and their rows untouched.
 */
package com.fennotix.wonder_3manager.show_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WonderShowDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME="wonderteacher_show_db";
	/**
	 * Raising this number is what makes existing installs run onUpgrade.
	 */
	private static final int VERSION=2;
	/**
	 * Column positions in wondergp_tb.
	 */
	public static final int server_id = 1;
	public static final int create_time = 2;
	public static final int creater_id = 3;
	public static final int creater_name = 4;
	public static final int creater_avatar = 5;
	public static final int creater_role = 6;
	public static final int remark = 7;
	public static final int allow_del = 8;
	public static final int is_digg_good = 9;
	public static final int digg_count = 10;
	public static final int common_count = 11;
	public static final int type = 12;
	public static final int school_id = 13;
	public static final int user_id = 14;
	
	/**
	 * Positions in wondergpimg_tb; type_img (5) is declared after school_id_img (6), but the table
	 * puts type before school_id.
	 */
	public static final int wlv_server_id = 1;
	public static final int server_id_img = 2;
	public static final int original_path = 3;
	public static final int thumb_path = 4;
	public static final int school_id_img = 6;
	public static final int type_img = 5;
	public static final int user_id_img = 7;
	
	/**
	 * Positions in wonder_classphoto_tb, declared out of order; child_count_cp is 6 because
	 * child_count sits between remark and type.
	 */
	public static final int title_cp = 3;
	public static final int logo_url_cp = 4;
	public static final int remark_cp = 5;
	public static final int server_id_cp = 1;
	public static final int create_time_cp = 2;
	public static final int type_cp = 7;
	/**用户id*/
	public static final int user_id_cp = 8;
	public static final int child_id_cp = 9;
	public static final int class_id_cp = 10;
	public static final int child_count_cp = 6;
	public static final int week_cp = 11;
	
	/**
	 * Positions in wonder_photo_tb, where remark (5) comes before title (6).
	 */
	public static final int server_id_pp = 1;
	public static final int create_time_pp = 2;
	public static final int original_path_pp = 3;
	public static final int thumb_path_pp = 4;
	public static final int title_pp = 6;
	public static final int remark_pp = 5;
	public static final int type_pp = 7;
	/**用户id*/
	public static final int user_id_pp = 8;
	public static final int child_id_pp = 9;
	public static final int class_id_pp = 10;
	public static final int c_server_id_pp = 11;
	
	
	public WonderShowDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e(DB_NAME, "onCreate");
		String create_wondergp_tb_sql = "create table if not exists wondergp_tb("
										+ "client_id integer primary key autoincrement,"
										+ "server_id varchar(10),"
										+ "create_time varchar(20),"
										+ "creater_id varchar(10),"
										+ "creater_name varchar(20),"
										+ "creater_avatar varchar(255),"
										+ "creater_role varchar(10),"
										+ "remark varchar(255),"
										+ "allow_del varchar(10),"
										+ "is_digg_good varchar(10),"
										+ "digg_count varchar(10),"
										+ "common_count varchar(10),"
										+ "type varchar(10),"
										+ "school_id varchar(10),"
										+ "user_id varchar(10)"
										+ ")";
		String create_wondergpimg_tb_sql = "create table if not exists wondergpimg_tb("
											+ "client_id integer primary key autoincrement,"
											+ "wlv_server_id varchar(10),"
											+ "server_id varchar(10),"
											+ "original_path varchar(255),"
											+ "thumb_path varchar(255)," 
											+ "type varchar(10),"
											+ "school_id varchar(10),"
											+ "user_id varchar(10)"
											+ ")";
		String create_wonder_classphoto_tb_sql = "create table if not exists wonder_classphoto_tb("
												+ "client_id integer primary key autoincrement,"
												+ "server_id varchar(10),"
												+ "create_time varchar(10),"
												+ "title varchar(255),"
												+ "logo_url varchar(255),"
												+ "remark varchar(255),"
												+ "child_count varchar(3),"
												+ "type varchar(10),"
												+ "user_id varchar(10),"
												+ "child_id varchar(10),"
												+ "class_id varchar(10),"
												+ "week varchar(10)"
												+ ")";
		String create_wonder_photo_tb="create table if not exists wonder_photo_tb("
										+ "client_id integer primary key autoincrement,"
										+ "server_id varchar(10),"
										+ "create_time varchar(10),"
										+ "original_path varchar(255),"
										+ "thumb_path varchar(255)," 
										+ "remark varchar(255),"
										+ "title varchar(255),"
										+ "type varchar(10),"
										+ "user_id varchar(10),"
										+ "child_id varchar(10),"
										+ "class_id varchar(10),"
										+ "c_server_id varchar(10)"
										+ ")";
		
		db.execSQL(create_wondergp_tb_sql);
		db.execSQL(create_wondergpimg_tb_sql);
		db.execSQL(create_wonder_classphoto_tb_sql);
		db.execSQL(create_wonder_photo_tb);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls onUpgrade only when the versions differ, so this check passes on
		// every call it receives.
		if(newVersion!=oldVersion){
			// Only this table's rows are lost; onCreate then rebuilds it with the current columns,
			// while the other tables keep their old schema because their create statements are
			// skipped.
			db.execSQL("drop table wonder_classphoto_tb;");
			onCreate(db);
		}
	}

}
