/*
 * Fetches one page of a class's activity albums, merges them into a list and, for page 1, rewrites
 * the local copy through ClassPhotoDao. onSucceMessage picks 200 or 505 from the paging counters,
 * calls parseJSON, and changes the code to 504 if parsing set parseFailed. msg.obj is not set on
 * success, so the parsed albums are reachable only through the list. The type "huodong" and
 * class_id together key the stored rows.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.PhotoAlbumBean;
import com.fennotix.wonder_3manager.show_db.dao.ClassPhotoDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassAlbumControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {
	private int page_index;
	private List<PhotoAlbumBean> list;
	private Handler handler;
	private String class_id;
	private String type;
	private ClassPhotoDao dao;
	/**
	 * parseJSON sets this and onSucceMessage reads it right afterwards; parseJSON clears it first,
	 * so a failure from an earlier call on the same instance does not carry over.
	 */
	private boolean parseFailed;
	
	
	public ClassAlbumControl(Context context, String class_id, Handler handler,int page_index,ClassPhotoDao dao) {
		super(context);
		this.handler = handler;
		this.page_index = page_index;
		this.class_id = class_id;
		this.dao = dao;
		this.type = "huodong";
		// This constructor starts with its own empty list; the other one merges into the caller's
		// list.
		this.list = new ArrayList<PhotoAlbumBean>();
	}
	
	public ClassAlbumControl(Context context, String class_id, Handler handler,int page_index,
							ClassPhotoDao dao, List<PhotoAlbumBean> list) {
		super(context);
		this.handler = handler;
		this.page_index = page_index;
		this.class_id = class_id;
		this.dao = dao;
		this.type = "huodong";
		this.list = list;
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject JSON = new JSONObject(content);
				String status = JSON.getString("status");
				String tip = JSON.getString("tip");
				JSONObject info = JSON.getJSONObject("info");
				if(TextUtils.equals(status, "T")){
					
					int record_count = info.getInt("record_count");
					int page_count = info.getInt("page_count");
					int current_page_size = info.getInt("current_page_size");
					
					// Same last-page rule as the page size of 8 sent below: record_count 9,
					// page_count 2 and current_page_size 1 give 16 >= 9 and 1 < 8, so 505.
					if(page_count*8>=record_count&&current_page_size<8){
						msg.what=505;
					}else{
						msg.what=200;
					}
					
					parseJSON(info);
					if(parseFailed){
						msg.what = 504;
					}
				}else{
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 504;
			}
		}
		handler.sendMessage(msg);
		
	}

	@Override
	public void onFailureMessage(Throwable error, String content) {
		
		handler.sendEmptyMessage(504);
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_theme_list");
		params.put("class_id",class_id);
		params.put("is_pageing","y");
		params.put("page_index",page_index+"");
		params.put("page_size", "8");
		params.put("is_get_child", "n");
		return params;
	}
	
	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/activealbum/getinfo.ashx";
	}

	/**
	 * 解析json数据并保存到列表中，第一页同时写入数据库
	 * @param info
	 */
	public void parseJSON(JSONObject info) {
		List<PhotoAlbumBean> dblist = new ArrayList<PhotoAlbumBean>();
		parseFailed = false;
		try {
			// One JSONException, even from a single entry, ends the whole loop: albums already
			// added stay in the list, but the dao write and the sort are skipped.
			JSONArray listjson = info.getJSONArray("list");
			for(int i=0;i<listjson.length();i++){
				JSONObject item = listjson.getJSONObject(i);
				String id = item.isNull("id")?"":item.getString("id");
				String create_time = item.isNull("create_time")?"":item.getString("create_time");
				String title = item.isNull("title")?"":item.getString("title");
				String logo_url = item.isNull("logo_url")?"":item.getString("logo_url");
				String remark = item.isNull("remark")?"":item.getString("remark");
				String child_count = item.isNull("child_count")?"":item.getString("child_count");
				String week = item.isNull("week")?"":item.getString("week");
				PhotoAlbumBean pa = new PhotoAlbumBean(id, create_time, title, logo_url, remark, child_count, week);
				//最后再把相同的数据删除，加入新的
				if(list.contains(pa)){
					// Equality follows PhotoAlbumBean.equals; the replaced album moves to the end
					// before the sort.
					list.remove(pa);
				}
				list.add(pa);
				// Only page 1 is collected for storage; later pages change just the in-memory
				// list.
				if(page_index == 1){
					dblist.add(pa);
				}
			}
			if(page_index == 1){
				// The delete is called before the insert with the same type and class_id,
				// replacing what was stored for them with this page's albums.
				dao.deletedao(type, class_id);
				dao.insertList(dblist, type, class_id);
			}
			
			// Orders by the getClasstime string, descending, because rhs is compared to lhs.
			Collections.sort(list, new Comparator<PhotoAlbumBean>() {

				@Override
				public int compare(PhotoAlbumBean lhs, PhotoAlbumBean rhs) {
					return rhs.getClasstime().compareTo(lhs.getClasstime());
				}
			});
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			parseFailed = true;
		}
	}


}
