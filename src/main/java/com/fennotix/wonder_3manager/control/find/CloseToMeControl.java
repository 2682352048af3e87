/*
 * Fetches one page of eight schools for a city and country and posts the result to a Handler. The
 * HttpRestClient base class gets the request details from url() and setParamsMessage() and reports
 * back through onSucceMessage or onFailureMessage. setNearDate must run before the params are
 * built; otherwise city and country are still null when setParamsMessage reads them. A good reply
 * is parsed into a new list, sent as msg.obj with code 200 on refresh or 505 otherwise. Every
 * failure path sends 504 with a text.
 */
package com.fennotix.wonder_3manager.control.find;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.info.SchoolBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloseToMeControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

	private Handler handler = null;
	private int page_index;
	private String city, country, orderby;
	private boolean isRefresh;
	/**
	 * Set by parseJSON when the list cannot be read, which tells onSucceMessage that a 504 was
	 * already sent and a second message must not follow.
	 */
	private boolean parseFailed;

	public CloseToMeControl(Context context, Handler handler, int page_index,
			String orderby, boolean isRefresh) {
		super(context);
		this.handler = handler;
		this.page_index = page_index;
		this.orderby = orderby;
		this.isRefresh = isRefresh;
	}

	public void setNearDate(String city, String country) {
		this.city = city;
		this.country = country;
	}


	@Override
	public void onFailureMessage(Throwable error, String content) {
		sendHanderMsg(504, "服务器请求失败,请稍后再试");
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		String tip;
		if (TextUtils.isEmpty(content)) {
			sendHanderMsg(504, "数据解析异常!");
			return;
		}
		try {
			JSONObject JSON = new JSONObject(content);
			String status = JSON.getString("status");
			tip = JSON.getString("tip");
			JSONObject info = JSON.getJSONObject("info");
			if (TextUtils.equals(status, "T")) {
				// These values are ignored, but a missing key throws and ends in the 504 catch
				// below.
				info.getInt("page_count");
				info.getInt("current_page_index");
				List<SchoolBean> list = parseJSON(info);
				if (parseFailed)
					return;

				// isRefresh only picks the code; the list is the same either way, so the receiver
				// decides from the code whether to replace or append.
				if (isRefresh)
					sendHanderMsg(200, list);
				else {
					sendHanderMsg(505, list);
				}
			} else {
				sendHanderMsg(504, tip);
			}
		} catch (JSONException e) {
			sendHanderMsg(504, "数据解析异常!");
		}
	}

	/**
	 * msg.obj is either a String tip or a List<SchoolBean>, depending on which path calls this.
	 */
	private void sendHanderMsg(int what, Object object) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	public List<SchoolBean> parseJSON(JSONObject info) {
		List<SchoolBean> list = new ArrayList<SchoolBean>();
		// Cleared on every call, so the flag reflects only this parse and not an earlier failure.
		parseFailed = false;
		try {
			JSONArray listjson = info.getJSONArray("list");
			for (int i = 0; i < listjson.length(); i++) {
				JSONObject item = listjson.getJSONObject(i);
				String id = item.isNull("id") ? "" : item.getString("id");
				String name = item.isNull("name") ? "" : item
						.getString("name");
				String address = item.isNull("address") ? "" : item
						.getString("address");
				String type = item.isNull("type") ? "" : item
						.getString("type");
				String cover_photo = item.isNull("cover_photo") ? "" : item
						.getString("cover_photo");
				String zx_type = item.isNull("zx_type") ? "" : item
						.getString("zx_type");
				String zx_school_phone = item.isNull("zx_school_phone") ? ""
						: item.getString("zx_school_phone");
				String zx_user_id = item.isNull("zx_user_id") ? "" : item
						.getString("zx_user_id");
				String zx_user_name = item.isNull("zx_user_name") ? "" : item
						.getString("zx_user_name");
				String zx_user_avatar = item.isNull("zx_user_avatar") ? ""
						: item.getString("zx_user_avatar");
				SchoolBean pa = new SchoolBean(id, name, address, type,
						cover_photo, zx_type, zx_school_phone, zx_user_id,
						zx_user_name, zx_user_avatar);
				list.add(pa);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			// The partial page is dropped so no half-parsed list can be used; the caller gets an
			// empty list back.
			list.clear();
			parseFailed = true;
			sendHanderMsg(504, "数据解析异常!");
		}
		return list;
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_school_list");
		params.put("is_get_child", "n");
		params.put("parent_id", "0");
		params.put("is_pageing", "y");
		params.put("page_index", String.valueOf(page_index));
		// The page size is fixed at 8 whatever the caller passes.
		params.put("page_size", String.valueOf(8));
		params.put("orderby", orderby);
		params.put("city", city);
		params.put("country", country);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/common/getinfo.ashx";
	}

}
