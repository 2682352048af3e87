/*
 * Fetches one page of a teacher's alert list for a given user and role, merges the parsed alerts
 * into a list the caller supplies, and reports the outcome to a Handler. setParamsMessage builds
 * the paged query with the page size fixed at 8, and url gives the endpoint. onSucceMessage reads
 * the status envelope, picks a result code and hands the info object to parseJSON, which updates
 * the shared list in place and re-sorts it. A failed request and a parse error in the envelope
 * both come out as code 504; a status other than "T" comes out as 500 with the server tip.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.AlertTeacherBean;
import com.fennotix.wonder_3manager.bean.wonder.ChildAlertImgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师编辑通告列表
 */
public class AlertTeacherControl extends HttpRestClient implements HttpRestClient.BaseControlInterface{

	/**
	 * The list belongs to the caller, so alerts from successive pages build up in it when each new
	 * instance is given the same list.
	 */
	private int page_index;
	private List<AlertTeacherBean> list;
	private String user_role, user_id;
	private Handler handler;
	public AlertTeacherControl(Context context, Handler handler,
			String user_role, String user_id, int page_index, List<AlertTeacherBean> list) {
		super(context);
		this.handler = handler;
		this.page_index = page_index;
		this.user_role = user_role;
		this.user_id = user_id;
		this.list = list;
	}
	@Override
	public void onFailureMessage(Throwable error, String content) {
		handler.sendEmptyMessage(504);
		
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject JSON = new JSONObject(content);
				String status = JSON.getString("status");
				String tip = JSON.getString("tip");
				if(TextUtils.equals(status, "T")){
					JSONObject info = JSON.getJSONObject("info");
					int record_count = info.getInt("record_count");
					int page_count = info.getInt("page_count");
					int current_page_index = info.getInt("current_page_index");
					int current_page_size = info.getInt("current_page_size");
					// Code 505 means the last page looks reached: page_count*8 covers record_count
					// and this page is short. For example, record_count 20, page_count 3 and
					// current_page_size 4 give 24 >= 20 and 4 < 8, so 505; a full page of 8 gives
					// 200 even when it is the last one.
					if(page_count*8>=record_count&&current_page_size<8){
						msg.what=505;
					}else{
						msg.what = 200;
					}
					// msg.obj is the same list object the caller passed in, now updated.
					msg.obj = parseJSON(info);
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
	public SimpleMultipartEntity setMultipartEntityMessage() {
		
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_teacher_alert_list");
		params.put("user_role", user_role);
		params.put("user_id", user_id);
		params.put("is_pageing","y");
		params.put("page_index",page_index+"");
		// Must stay in step with the 8 used in the last-page test in onSucceMessage.
		params.put("page_size", "8");
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/teacheralert/getinfo.ashx";
	}
	public List<AlertTeacherBean> parseJSON(JSONObject info){
		try {
			JSONArray listjson = info.getJSONArray("list");
			for(int i=0;i<listjson.length();i++){
				// The per-item try skips one malformed entry while later entries are still parsed;
				// a missing "list" array is caught by the outer try, and the list is then only
				// re-sorted.
				try {
				JSONObject item = listjson.getJSONObject(i);
				// isNull is true both for a missing key and for a JSON null, so either case
				// becomes "".
				String id = item.isNull("id")?"":item.getString("id");
				String parent_name = item.isNull("parent_name")?"":item.getString("parent_name");
				String parent_avatar = item.isNull("parent_avatar")?"":item.getString("parent_avatar");
				String alert_title = item.isNull("alert_title")?"":item.getString("alert_title");
				String alert_date = item.isNull("alert_date")?"":item.getString("alert_date");
				String alert_time = item.isNull("alert_time")?"":item.getString("alert_time");
				String alert_info = item.isNull("alert_info")?"":item.getString("alert_info");
				// getJSONArray throws when alert_img is absent, so that whole alert is skipped.
				JSONArray imgs = item.getJSONArray("alert_img");
				List<ChildAlertImgBean> alert_img = new ArrayList<ChildAlertImgBean>();
				for(int j=0;j<imgs.length();j++){
					JSONObject img = imgs.getJSONObject(j);
					String idd = img.isNull("id")?"":img.getString("id");
					String original_path = img.isNull("original_path")?"":img.getString("original_path");
					String thumb_path = img.isNull("thumb_path")?"":img.getString("thumb_path");
					String remark = img.isNull("remark")?"":img.getString("remark");
					ChildAlertImgBean childAlertImgBean = new ChildAlertImgBean(idd, original_path, thumb_path, remark);
					// An image equal to one already collected (by ChildAlertImgBean.equals) is
					// removed and the new copy is appended, so repeats within one alert collapse
					// to the last copy.
					if(alert_img.contains(childAlertImgBean)){
						alert_img.remove(childAlertImgBean);
					}
					alert_img.add(childAlertImgBean);
				}
				String status = item.isNull("status")?"":item.getString("status");
				AlertTeacherBean alertTeacherBean = new AlertTeacherBean(id, parent_name, parent_avatar, alert_title, alert_date, alert_time, alert_info, alert_img, status);
				//最后再把相同的数据删除，加入新的
				if(list.contains(alertTeacherBean)){
					// Equality is whatever AlertTeacherBean.equals defines; the replaced alert
					// moves to the end before the sort.
					list.remove(alertTeacherBean);
				}
				list.add(alertTeacherBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Orders by the alert_date string, descending because rhs is compared to lhs, so "2" comes
		// before "1"; alerts with equal dates keep their relative order because Collections.sort
		// is stable.
		Collections.sort(list, new Comparator<AlertTeacherBean>() {

			@Override
			public int compare(AlertTeacherBean lhs, AlertTeacherBean rhs) {
				return rhs.getAlert_date().compareTo(lhs.getAlert_date());
			}
		});
		return list;
	}
}
