/*
 * Loads one page of records ("get_xd_list") for a school and class and merges them into a list
 * owned by the caller for a Handler. The caller passes the page index and size as strings, and
 * is_pageing is sent as "y". onSucceMessage chooses 200, 505 or 500 and calls parseJSON, which
 * adds a Record for each id and xd_date and sorts the list by xd_date, latest first. Both parse
 * and network failures reach the Handler as 504.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.Record;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {
	private Handler handler;
	private List<Record> list;
	/**
	 * All four are sent as given; page_index and page_size are neither checked nor converted.
	 */
	private String school_id, class_id, page_index, page_size;

	public RecordControl(Context context) {
		// Sets no fields.
		super(context);

	}

	public RecordControl(Context context, Handler handler, List<Record> list,
			String school_id, String class_id, String page_index,
			String page_size) {
		super(context);
		this.handler = handler;
		this.list = list;
		this.school_id = school_id;
		this.class_id = class_id;
		this.page_index = page_index;
		this.page_size = page_size;
	}

	@Override
	public void onSucceMessage(int arg0, String arg1) {
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(arg1)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(arg1);
				String status = jsonObject.getString("status");
				String tip = jsonObject.getString("tip");
				JSONObject info = jsonObject.getJSONObject("info");

				if (TextUtils.equals(status, "T")) {
					int record_count = info.getInt("record_count");
					int page_count = info.getInt("page_count");
					info.getInt("current_page_index");
					int current_page_size = info.getInt("current_page_size");

					// This 8 is fixed and does not follow page_size; e.g. record_count 20,
					// page_count 3 and current_page_size 4 give 24 >= 20 and 4 < 8, so 505.
					if (page_count * 8 >= record_count
							&& current_page_size < 8) {
						// 底部显示“没有更多“布局
						msg.what = 505;
					} else {
						msg.what = 200;
					}

					msg.obj = parseJSON(info);
				} else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error sends 504 with no obj.
				msg.what = 504;
			}

		}
		handler.sendMessage(msg);
	}

	@Override
	public void onFailureMessage(Throwable arg0, String arg1) {
		// Failure sends 504 with no obj.
		handler.sendEmptyMessage(504);
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams pa = new RequestParams();
		pa.put("action", "get_xd_list");
		pa.put("school_id", school_id);
		pa.put("class_id", class_id);
		pa.put("is_pageing", "y");
		pa.put("page_index", page_index);
		pa.put("page_size", page_size);
		return pa;
	}

	@Override
	public String url() {
		return "http://api.school.example:9700/webapi/wd/schoolxiaodu/getinfo.ashx";
	}

	private List<Record> parseJSON(JSONObject info) {
		try {
			JSONArray listjson = info.getJSONArray("list");
			for (int i = 0; i < listjson.length(); i++) {
				JSONObject item = listjson.getJSONObject(i);
				// Read with getString and no isNull check, so a missing id or xd_date throws and
				// ends the loop; records added before it remain.
				String id = item.getString("id");
				String xd_date = item.getString("xd_date");

				Record record = new Record(id, xd_date);
				// A record equal to one already held, by Record.equals, is replaced at the end, so
				// a reloaded page adds no duplicates.
				if (list.contains(record)) {
					list.remove(record);
				}
				list.add(record);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Compares xd_date as strings, largest first.
		Collections.sort(list, new Comparator<Record>() {
			@Override
			public int compare(Record lhs, Record rhs) {
				return rhs.getXd_date().compareTo(lhs.getXd_date());
			}
		});

		return list;
	}

}
