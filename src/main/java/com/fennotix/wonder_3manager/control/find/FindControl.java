/*
 * Loads one page of eight feed posts, either the friend group or the general feed depending on
 * type, merges them into a caller-owned list and reports to a Handler. A record count is kept in a
 * static field on Friend_newsActivity or WonderFragment. The constructor zeroes it on a first
 * load, setParamsMessage sends it and onSucceMessage overwrites it with the server's count, so all
 * requests of one type share it. Page 1 is also written to WonderGroupDao, and each parse re-sorts
 * the whole list. Codes: 200 more pages, 505 last page, 500 server tip, 504 failed request.
 */
package com.fennotix.wonder_3manager.control.find;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.activity.find.Friend_newsActivity;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;
import com.fennotix.wonder_3manager.fragment.WonderFragment;
import com.fennotix.wonder_3manager.show_db.dao.WonderGroupDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {
	private Handler handler = null;
	private String user_id, school_id, user_role, type;
	private int page_index;
	private WonderGroupDao dao;
	/**
	 * Owned by the caller and changed in place; posts are merged rather than replaced, so earlier
	 * pages stay in it.
	 */
	private List<FindBean> list;
	private boolean is_first;

	public FindControl(Context context, Handler handler, String user_role,
			String user_id, String school_id, String type, int page_index,
			WonderGroupDao dao, List<FindBean> list, boolean is_first) {
		super(context);
		this.user_role = user_role;
		this.page_index = page_index;
		this.handler = handler;
		this.type = type;
		this.user_id = user_id;
		this.school_id = school_id;
		this.dao = dao;
		this.list = list;
		this.is_first = is_first;
		// The type string picks the static counter; any type other than friend_group uses
		// WonderFragment's.
		if (TextUtils.equals(type, "friend_group")) {
			if (is_first) {
				Friend_newsActivity.to_record_count = 0;
			}
		} else {
			if (is_first) {
				WonderFragment.to_record_count = 0;
			}
		}
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {

		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject JSON = new JSONObject(content);
				String status = JSON.getString("status");
				String tip = JSON.getString("tip");
				JSONObject info = JSON.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
					int record_count = info.getInt("record_count");
					if (TextUtils.equals(type, "friend_group")) {
						Friend_newsActivity.to_record_count = record_count;
					} else {
						WonderFragment.to_record_count = record_count;
					}
					int page_count = info.getInt("page_count");
					info.getInt("current_page_index");
					int current_page_size = info.getInt("current_page_size");
					// Example: record_count 20 and page_count 2 give 16 < 20, so the code is 200
					// even on a short page. With record_count 16 and current_page_size 8, the
					// second test still gives 200. Only a short page with page_count*8 >=
					// record_count gives 505.
					if (page_count * 8 < record_count
							|| current_page_size >= 8) {
						msg.what = 200;
					} else {
						msg.what = 505;
					}
					// Parsing follows the code choice, so the list and the database are updated
					// before the message is delivered.
					parseJSON(info);
				} else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				// Only logged; like empty content, this path sends the message below with what
				// never assigned.
				e.printStackTrace();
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
		params.put("action", "get_info_list");
		params.put("user_id", user_id);
		params.put("user_role", user_role);
		params.put("type", type);
		params.put("school_id", school_id);
		params.put("page_index", page_index + "");
		params.put("page_size", 8 + "");
		if (TextUtils.equals(type, "friend_group")) {
			// Sends the count stored from the last successful reply of this type, or zero after a
			// first-load reset.
			params.put("record_count", Friend_newsActivity.to_record_count
					+ "");
		} else {
			params.put("record_count", WonderFragment.to_record_count + "");
		}
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/dynamicmsg/getinfo.ashx";
	}

	public void parseJSON(JSONObject info) {
		// Collects only page 1's posts for the database; later pages stay in memory only.
		List<FindBean> dblist = new ArrayList<FindBean>();
		try {
			JSONArray itemlist = info.getJSONArray("list");
			for (int i = 0; i < itemlist.length(); i++) {
				JSONObject object = itemlist.getJSONObject(i);
				String id = object.isNull("id") ? "" : object.getString("id");
				String create_time = object.isNull("create_time") ? "" : object
						.getString("create_time");
				String creater_id = object.isNull("creater_id") ? "" : object
						.getString("creater_id");
				String creater_name = object.isNull("creater_name") ? ""
						: object.getString("creater_name");
				String creater_avatar = object.isNull("creater_avatar") ? ""
						: object.getString("creater_avatar");
				String creater_role = object.isNull("creater_role") ? ""
						: object.getString("creater_role");
				String remark = object.isNull("remark") ? "" : object
						.getString("remark");
				String allow_del = object.isNull("allow_del") ? "" : object
						.getString("allow_del");
				String is_digg_good = object.isNull("is_digg_good") ? ""
						: object.getString("is_digg_good");
				String digg_count = object.isNull("digg_count") ? "" : object
						.getString("digg_count");
				String common_count = object.isNull("common_count") ? "" : object
						.getString("common_count");
				List<FindImgBean> sublist = new ArrayList<FindImgBean>();
				// A missing or null img_list gives an empty image list instead of a JSONException.
				JSONArray sub_json_list = object.isNull("img_list") ? new JSONArray()
						: object.getJSONArray("img_list");
				for (int j = 0; j < sub_json_list.length(); j++) {
					JSONObject sub_json_obj = sub_json_list.getJSONObject(j);
					String idd = sub_json_obj.isNull("id") ? "" : sub_json_obj
							.getString("id");
					String original_path = sub_json_obj.isNull("original_path") ? ""
							: sub_json_obj.getString("original_path");
					String thumb_path = sub_json_obj.isNull("thumb_path") ? ""
							: sub_json_obj.getString("thumb_path");
					FindImgBean imgBean = new FindImgBean(idd, original_path,
							thumb_path);
					// Removing before adding keeps one copy of each equal image, the last one
					// seen, placed at the end.
					if (sublist.contains(imgBean)) {
						sublist.remove(imgBean);
					}
					sublist.add(imgBean);
				}
				FindBean bean = new FindBean(id, create_time, creater_id,
						creater_name, creater_avatar, creater_role, remark,
						allow_del, is_digg_good, digg_count, common_count, sublist);
				// An equal post already in the list, from an earlier page or load, is replaced by
				// the fresh one. Its position is set by the sort below.
				if (list.contains(bean)) {
					list.remove(bean);
				}
				list.add(bean);
				if (page_index == 1) {
					dblist.add(bean);
				}
			}
			// Reached only if every item parsed; a JSONException in the loop skips the database
			// write, while the list keeps the posts merged so far.
			if (page_index == 1) {
				dao.insertList(dblist, type, school_id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error. The raw strings are compared with rhs first, so the order
		// is descending by string: a create_time of "2" comes before "10".
		Collections.sort(list, new Comparator<FindBean>() {
			@Override
			public int compare(FindBean lhs, FindBean rhs) {
				return rhs.getCreate_time().compareTo(lhs.getCreate_time());
			}
		});
	}
}
