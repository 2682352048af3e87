/*
 * Loads one page of books for a category and merges it into a list owned by the caller. The
 * callback picks a code from the paging counters. parseJSON then appends the entries to list and,
 * for page "1" only, stores that page through ScDao under channel_id. The Handler gets 200 when
 * more pages may follow and 505 on the last page. A non-"T" status or malformed JSON gives 500, a
 * transport error gives 504 and an empty body gives 0; obj is never set.
 */
package com.fennotix.wonder_3manager.control.arbook;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.callback.StringCallback;
import com.fennotix.wonder_3manager.bean.arbook.market.ScBean;
import com.fennotix.wonder_3manager.show_db.arbook.dao.ScDao;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按分类获取图书列表,分页获取
 */
public class GetBookstoreControl {

	private Handler handler;
	private String call_name;
	private int pageSize;
	/**
	 * Compared as text with "1" to decide whether the page is cached, so the first page must be
	 * passed exactly as "1".
	 */
	private String page;
	private String channel_id,is_pageing;
	private List<ScBean> list;
	private ScDao dao;

	public GetBookstoreControl(Handler handler, String call_name,
			String channel_id, int pageSize, String page, String is_pageing,List<ScBean> list, ScDao dao) {
		this.handler = handler;
		this.call_name = call_name;
		this.channel_id = channel_id;
		this.pageSize = pageSize;
		this.page = page;
		this.is_pageing=is_pageing;
		this.list = list;
		this.dao = dao;
	}

	public void get(Activity activity) {
		OkHttpUtils.post("http://203.0.113.10:9700/webapi/wd/bookstore/getinfo.ashx?").tag(activity)
				.params("action", "wd_get_bookstore")
				.params("category", call_name)
				.params("pageSize", pageSize + "").params("page", page)
				.params("is_pageing", is_pageing)
				.execute(new StringCallback() {

					@Override
					public void onResponse(boolean isFromCache, String content,
							Request request, @Nullable Response response) {

						Message msg = Message.obtain();
						if (!TextUtils.isEmpty(content)) {

							try {
								JSONObject JSON = new JSONObject(content);
								String status = JSON.getString("status");
								String tip = JSON.getString("tip");
								JSONObject info = JSON.getJSONObject("info");
								if (TextUtils.equals(status, "T")) {
									int record_count = info
											.getInt("record_count");
									int page_count = info.getInt("page_count");
									int current_page_index = info
											.getInt("current_page_index");
									int current_page_size = info
											.getInt("current_page_size");

									// Last-page test, e.g. with pageSize 10, record_count 25 and
									// page_count 3: 30 >= 25, and a current_page_size of 5 gives
									// 505, while page 2 with 10 items gives 200.
									if (pageSize * page_count >= record_count
											&& current_page_size < pageSize) {
										msg.what = 505;
									} else {
										msg.what = 200;
									}
									// The code is chosen before parsing, and parseJSON swallows
									// its own JSONException, so a bad "list" still reports 200 or
									// 505.
									parseJSON(info);
								} else {
									msg.what = 500;
								}
							} catch (JSONException e) {
								e.printStackTrace();

								msg.what = 500;
							}
						}
						handler.sendMessage(msg);
					}

					@Override
					public void onError(boolean isFromCache, Call call,
							@Nullable Response response, @Nullable Exception e) {
						super.onError(isFromCache, call, response, e);
						handler.sendEmptyMessage(504);
					}
				});
	}

	private void parseJSON(JSONObject info) {
		// Stays null unless page is "1", and every use below sits behind the same check.
		List<ScBean> dblist = null;
		if (TextUtils.equals(page, "1")) {
			dblist = new ArrayList<ScBean>(pageSize);
		}
		try {
			JSONArray jlist = info.getJSONArray("list");
			for (int i = 0; i < jlist.length(); i++) {
				JSONObject obj = jlist.getJSONObject(i);
				String id = obj.isNull("id") ? "" : obj.getString("id");
				String image = obj.isNull("image") ? "" : obj.getString("image");
				String name = obj.isNull("name") ? "" : obj.getString("name");
				String code = obj.isNull("code") ? "" : obj.getString("code");
				String price = obj.isNull("price") ? "" : obj.getString("price");
				String shop_url = obj.isNull("shop_url") ? "" : obj
						.getString("shop_url");
				String lable = obj.isNull("lable") ? "" : obj
						.getString("lable");
				String category = obj.isNull("category") ? "" : obj
						.getString("category");
				ScBean bean = new ScBean(id, image, name, code, price, shop_url,
						lable, category);

				// Removing an equal entry before adding moves it to the end instead of duplicating
				// it; equality is whatever ScBean.equals defines.
				if (list.contains(bean)) {
					list.remove(bean);
				}
				list.add(bean);
				
				if (TextUtils.equals(page, "1")) {
					if (dblist.contains(bean)) {
						dblist.remove(bean);
					}
					dblist.add(bean);
				}
			}
			if (TextUtils.equals(page, "1")) {
				// Only the first page is persisted, with repeats inside that page collapsed the
				// same way as in list.
				dao.saveList(channel_id, dblist);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
}
