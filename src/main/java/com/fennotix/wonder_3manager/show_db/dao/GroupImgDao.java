/*
 * Stores and reads the images attached to group posts in wondergpimg_tb, each row keyed by the
 * post's wlv_server_id plus type, school and user. For FRIEND_GROUP both methods replace the
 * school id with WonderGroupDao.SCHOOL_ID_UNITY, so writes and reads stay matched. Each method
 * opens and closes its own database.
 */
package com.fennotix.wonder_3manager.show_db.dao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fennotix.wonder_3manager.bean.find.FindImgBean;

import java.util.ArrayList;
import java.util.List;

public class GroupImgDao extends BaseDao {
	private String user_id;

	public GroupImgDao(Context context, String user_id) {
		super(context);
		this.user_id = user_id;
	}
	public void insert(FindImgBean bean, String wlv_server_id, String type, String school_id){
		if(TextUtils.equals(type, WonderGroupDao.FRIEND_GROUP)){
			school_id = WonderGroupDao.SCHOOL_ID_UNITY;
		}
		opendb();
		String sql = "insert into wondergpimg_tb(wlv_server_id,server_id,original_path,thumb_path,type,school_id,user_id) values(?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[]{wlv_server_id, bean.getId(), bean.getImg_big_url(), bean.getImg_small_url(),type,school_id,user_id});
		closedb();
	}
	public List getList(String wlv_server_id, String type, String school_id) {
		if(TextUtils.equals(type, WonderGroupDao.FRIEND_GROUP)){
			school_id = WonderGroupDao.SCHOOL_ID_UNITY;
		}
		opendb();
		String sql = "select * from wondergpimg_tb where wlv_server_id=? and type=? and school_id=? and user_id=?";
		Cursor cursor = db.rawQuery(sql, new String[]{wlv_server_id,type,school_id,user_id});
		List<FindImgBean> list = new ArrayList<>();
		while(cursor.moveToNext()){
			// These indexes assume the table places server_id, original_path and thumb_path at
			// columns 2, 3 and 4, matching the insert's column order.
			String id = cursor.getString(2);
			String original_path = cursor.getString(3);
			String thumb_path = cursor.getString(4);
			FindImgBean bean = new FindImgBean(id,original_path, thumb_path);
			list.add(bean);
		}
		cursor.close();
		closedb();
		return list;
	}
}
