/*
 * Loads one page of notices for a user and merges it into a list owned by the caller.
 * setParamsMessage asks for page_index with a fixed page size of 8. onSucceMessage checks the
 * paging fields, calls parseJSON and sends the list to the handler. The message has what 200 when
 * more pages may follow, 505 on the last page, 500 with the server tip, or 504 on failure.
 * parseJSON appends each notice with its images, drops an earlier equal entry, and sorts the whole
 * list newest first by create_time.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.SchInfoBean;
import com.fennotix.wonder_3manager.bean.wonder.Schinfo_Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知的Control
 */
public class SchInfoControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {
	private Handler handler;
	private String user_role;
	private String userId;
	private String school_id;
	private int page_index;
	private List<SchInfoBean> list;

	/**
	 * list is shared with the caller: each page is added to it and it is sorted in place.
	 */
	public SchInfoControl(Context context, String user_role, String userId,
			String school_id, Handler handler, int page_index,
			List<SchInfoBean> list) {
		super(context);
		this.handler = handler;
		this.user_role = user_role;
		this.userId = userId;
		this.school_id = school_id;
		this.page_index = page_index;
		this.list = list;
	}

	public SchInfoControl(Context context) {
		super(context);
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
				// info is read before status is checked, so a refusal without info also ends in
				// 504 instead of 500.
				JSONObject info = JSON.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
					// 1.读取info中的数据 有关分页的数据
					// 2.对返回的数据进行处理在此处理
					int record_count = info.getInt("record_count");

					int page_count = info.getInt("page_count");

					info.getInt("current_page_index");

					int current_page_size = info.getInt("current_page_size");

					// With page size 8, record_count 19 and page_count 3 give 24 >= 19; a page of
					// 3 items then gives 505, while a full page of 8 gives 200.
					if (page_count * 8 >= record_count
							&& current_page_size < 8) {
						// 没有更多的数据
						msg.what = 505;
					} else {
						// 有数据 翻阅到下一页
						msg.what = 200;
					}
					// obj is the caller's list itself, so the handler sees the merged and sorted
					// result.
					msg.obj = parseJSON(info);
				} else {
					msg.what = 500;
					msg.obj = tip;
				}

			} catch (JSONException e) {
				// A missing status, tip, info or paging field is a failure, as when the request fails.
				e.printStackTrace();
				msg.what = 504;
			}
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onFailureMessage(Throwable throwable, String message) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_tz_info");
		params.put("user_role", user_role);
		params.put("user_id", userId);
		// 管理员看到的特殊
		if (!TextUtils.equals(user_role, "schooler")) {
			params.put("school_id", school_id);
		}

		params.put("page_index", page_index + "");
		// This size must match the 8 in the paging check of onSucceMessage.
		params.put("page_size", 8 + "");
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/notifier/getinfo.ashx";
	}

	public List<SchInfoBean> parseJSON(JSONObject info) {
		try {
			JSONArray listjson = info.getJSONArray("list");
			for (int i = 0; i < listjson.length(); i++) {
				JSONObject item = listjson.getJSONObject(i);

				String id;
				if (item.isNull("id")) {
					id = "";
				} else {
					id = item.getString("id");
				}
				;
				String create_time;
				if (item.isNull("create_time")) {
					create_time = "";
				} else {
					create_time = item.getString("create_time");
				}
				;
				String creater_id;
				if (item.isNull("creater_id")) {
					creater_id = "";
				} else {
					creater_id = item.getString("creater_id");
				}
				;
				String creater_name;
				if (item.isNull("creater_name")) {
					creater_name = "";
				} else {
					creater_name = item.getString("creater_name");
				}
				;
				String creater_avatar;
				if (item.isNull("creater_avatar")) {
					creater_avatar = "";
				} else {
					creater_avatar = item.getString("creater_avatar");
				}
				;
				String creater_role;
				if (item.isNull("creater_role")) {
					creater_role = "";
				} else {
					creater_role = item.getString("creater_role");
				}
				;
				String is_replay;
				if (item.isNull("is_replay")) {
					is_replay = "";
				} else {
					is_replay = item.getString("is_replay");
				}
				;
				String title;
				if (item.isNull("title")) {
					title = "";
				} else {
					title = item.getString("title");
				}
				;
				String remark;
				if (item.isNull("remark")) {
					remark = "";
				} else {
					remark = item.getString("remark");
				}
				;
				List<Schinfo_Image> img_list = new ArrayList<Schinfo_Image>(); // 图片数组

				// img_list is required; getJSONArray throws when it is missing, which ends the
				// loop at that notice, but notices already added are still sorted and returned.
				JSONArray itemlist = item.getJSONArray("img_list");
				for (int j = 0; j < itemlist.length(); j++) {
					JSONObject itemm = itemlist.getJSONObject(j);
					String idd;
					if (itemm.isNull("id")) {
						idd = "";
					} else {
						idd = itemm.getString("id");
					}
					;
					String original_path;
					if (itemm.isNull("original_path")) {
						original_path = "";
					} else {
						original_path = itemm.getString("original_path");
					}
					;
					String thumb_path;
					if (itemm.isNull("thumb_path")) {
						thumb_path = "";
					} else {
						thumb_path = itemm.getString("thumb_path");
					}
					;
					Schinfo_Image image = new Schinfo_Image(idd, original_path,
							thumb_path);
					// An image equal to one already collected is removed and appended again, so
					// each appears once.
					if (img_list.contains(image)) {
						img_list.remove(image);
					}
					img_list.add(image);
				}
				SchInfoBean schInfoBean = new SchInfoBean(id, create_time,
						creater_id, creater_name, creater_avatar,
						creater_role, is_replay, title, remark, img_list);
				// A notice equal to one from an earlier page replaces it instead of being added
				// twice.
				if (list.contains(schInfoBean)) {
					list.remove(schInfoBean);
				}
				list.add(schInfoBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sorting is by plain string comparison, which puts timestamps of a fixed-width format
		// newest first; a missing create_time was set to an empty string, which sorts last.
		Collections.sort(list, new Comparator<SchInfoBean>() {

			@Override
			public int compare(SchInfoBean lhs, SchInfoBean rhs) {
				return rhs.getCreate_time().compareTo(lhs.getCreate_time());
			}
		});
		return list;
	}

}
