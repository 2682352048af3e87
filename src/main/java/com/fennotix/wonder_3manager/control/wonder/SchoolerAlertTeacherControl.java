/*
 * Loads one page of messages from parents to a class's teacher and merges it into a list owned by
 * the caller. setParamsMessage turns paging on and asks for page_index with a page size of 8.
 * onSucceMessage checks the paging fields, calls parseJSON and sends the list to the handler. The
 * message has what 200, 505 on the last page, 500 with the server tip, or 504 on failure.
 * parseJSON parses each item in its own try, so one bad item is dropped without losing the rest,
 * then sorts the whole list by alert_date, newest first.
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
 * 家长给老师的留言
 */
public class SchoolerAlertTeacherControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {
	private Handler handler;
	private String class_id;
	private int page_index;
	private List<AlertTeacherBean> list;
	private String user_role;

	/**
	 * Both the handler and the list are kept by reference; parseJSON changes the list in place, so
	 * the caller's copy grows page by page.
	 */
	public SchoolerAlertTeacherControl(Context context, Handler mHandler,
			String user_role, String class_id, int page_index,
			List<AlertTeacherBean> list) {
		super(context);
		this.handler = mHandler;
		this.page_index = page_index;
		this.user_role = user_role;
		this.class_id = class_id;
		this.list = list;
	}

	@Override
	public void onFailureMessage(Throwable throwable, String message) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();
		// Empty content skips parsing and sends a message with what 0.
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject JSON = new JSONObject(content);
				String status = JSON.getString("status");

				String tip = JSON.getString("tip");

				if (TextUtils.equals(status, "T")) {
					// info is only read when status is T, so a refusal reply needs just status and
					// tip to reach the handler as 500.
					JSONObject info = JSON.getJSONObject("info");
					// 1.读取info中的数据 有关分页的数据
					// 2.对返回的数据进行处理在此处理
					int record_count = info.getInt("record_count");

					int page_count = info.getInt("page_count");

					info.getInt("current_page_index");

					int current_page_size = info.getInt("current_page_size");

					// Example: record_count 10 and page_count 2 give 16 >= 10, so a second page of
					// 2 items yields 505; a full page of 8 yields 200.
					if (page_count * 8 >= record_count
							&& current_page_size < 8) {
						// 没有更多的数据
						msg.what = 505;
					} else {
						// 有数据 翻阅到下一页
						msg.what = 200;
					}
					// obj is the caller's list itself, holding every page merged so far.
					msg.obj = parseJSON(info);
				} else {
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
		params.put("class_id", class_id);
		params.put("is_pageing", "y");
		params.put("page_index", page_index + "");
		// Keep this equal to the 8 used in the paging check of onSucceMessage.
		params.put("page_size", 8 + "");
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/teacheralert/getinfo.ashx";
	}

	public List<AlertTeacherBean> parseJSON(JSONObject info) {
		try {
			JSONArray listjson = info.getJSONArray("list");
			for (int i = 0; i < listjson.length(); i++) {
				// With this inner try, the outer one only catches a missing list array.
				try {
				JSONObject item = listjson.getJSONObject(i);
				String id;
				if (item.isNull("id")) {
					id = "";
				} else {
					id = item.getString("id");
				}
				;
				String parent_name;
				if (item.isNull("parent_name")) {
					parent_name = "";
				} else {
					parent_name = item.getString("parent_name");
				}
				;
				String parent_avatar;
				if (item.isNull("parent_avatar")) {
					parent_avatar = "";
				} else {
					parent_avatar = item.getString("parent_avatar");
				}
				;
				String alert_title;
				if (item.isNull("alert_title")) {
					alert_title = "";
				} else {
					alert_title = item.getString("alert_title");
				}
				;
				String alert_date;
				if (item.isNull("alert_date")) {
					alert_date = "";
				} else {
					alert_date = item.getString("alert_date");
				}
				;
				String alert_time;
				if (item.isNull("alert_time")) {
					alert_time = "";
				} else {
					alert_time = item.getString("alert_time");
				}
				;
				String alert_info;
				if (item.isNull("alert_info")) {
					alert_info = "";
				} else {
					alert_info = item.getString("alert_info");
				}
				;
				// alert_img is required. An item without it is skipped; the rest of the page is
				// still parsed.
				JSONArray imgs = item.getJSONArray("alert_img");

				List<ChildAlertImgBean> alert_img = new ArrayList<ChildAlertImgBean>();
				for (int j = 0; j < imgs.length(); j++) {
					JSONObject img = imgs.getJSONObject(j);
					String idd;
					if (img.isNull("id")) {
						idd = "";
					} else {
						idd = img.getString("id");
					}
					;
					String original_path;
					if (img.isNull("original_path")) {
						original_path = "";
					} else {
						original_path = img.getString("original_path");
					}
					;
					String thumb_path;
					if (img.isNull("thumb_path")) {
						thumb_path = "";
					} else {
						thumb_path = img.getString("thumb_path");
					}
					;
					String remark;
					if (img.isNull("remark")) {
						remark = "";
					} else {
						remark = img.getString("remark");
					}
					;
					ChildAlertImgBean childAlertImgBean = new ChildAlertImgBean(
							idd, original_path, thumb_path, remark);
					// An image equal to one already collected is removed and re-added at the end,
					// keeping one copy.
					if (alert_img.contains(childAlertImgBean)) {
						alert_img.remove(childAlertImgBean);
					}
					alert_img.add(childAlertImgBean);
				}
				String status;
				if (item.isNull("status")) {
					status = "";
				} else {
					status = item.getString("status");
				}
				;
				AlertTeacherBean alertTeacherBean = new AlertTeacherBean(id,
						parent_name, parent_avatar, alert_title, alert_date,
						alert_time, alert_info, alert_img, status);
				// A message equal to one already in the list, for instance from an earlier page,
				// is replaced rather than duplicated.
				if (list.contains(alertTeacherBean)) {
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
		// alert_date is compared as a string, newest first for a fixed-width date format;
		// alert_time is not used, and since Collections.sort is stable, messages of the same date
		// keep their order in the list.
		Collections.sort(list, new Comparator<AlertTeacherBean>() {

			@Override
			public int compare(AlertTeacherBean lhs, AlertTeacherBean rhs) {
				return rhs.getAlert_date().compareTo(lhs.getAlert_date());
			}
		});
		return list;
	}
}
