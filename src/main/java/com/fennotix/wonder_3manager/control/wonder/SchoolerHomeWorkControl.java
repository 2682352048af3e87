/*
 * Requests one page of a class's homework, eight entries per page, and reports the outcome to the
 * Handler given at construction. onSucceMessage checks status and the paging counts, then hands
 * the info object to parseJSON. parseJSON merges each day group into the caller's list in place
 * and re-sorts it. That same list object is sent as msg.obj, so groups from earlier pages stay in
 * it. Message codes are 200 for a page, 505 for a final short page, 500 with the server tip, and
 * 504 on JSON or network failure.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.HomeworkInfo;
import com.fennotix.wonder_3manager.bean.wonder.Work;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolerHomeWorkControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

	private Handler handler;
	private int page_index;
	private String class_id;
	/**
	 * Owned by the caller and changed in place by parseJSON; each page's groups are merged into it
	 * rather than into a fresh list.
	 */
	private List<HomeworkInfo> list;
	private String user_role;

	public SchoolerHomeWorkControl(Context context) {
		super(context);
	}

	public SchoolerHomeWorkControl(Context context, String user_role, String class_id, Handler handler, int page_index, List<HomeworkInfo> list) {
		super(context);
		this.user_role = user_role;
		this.handler = handler;
		this.class_id = class_id;
		this.page_index = page_index;
		this.list = list;
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		// If content is empty no branch runs, so the Handler still gets a message with what 0 and
		// no obj.
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject JSON = new JSONObject(content);
				String status = JSON.getString("status");
				String tip = JSON.getString("tip");
				// info is required whatever the status: a reply without it throws here and is
				// reported as 504, even when status is not T.
				JSONObject info = JSON.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
					int record_count = info.getInt("record_count");
					int page_count = info.getInt("page_count");
					info.getInt("current_page_index");
					int current_page_size = info.getInt("current_page_size");
					// Must match the page_size of 8 sent in setParamsMessage. Example: 20 records,
					// 3 pages and 4 items on this page give 24 >= 20 and 4 < 8, so 505; a last
					// page holding exactly 8 items still gets 200.
					int size = 8;
					// 505 marks the last page
					if(page_count*size >= record_count && current_page_size < size){
						msg.what = 505;
					}else{
						msg.what = 200;
					}
					msg.obj = parseJSON(info);
				} else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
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
		params.put("action", "get_zy_info");
		params.put("user_role", user_role);
		params.put("class_id", class_id);
		params.put("page_index", page_index+"");
		params.put("page_size", "8");
		return params;
	}

	@Override
	public String url() {
		return "http://service.example:9700/webapi/wd/notifier/getinfo.ashx";
	}

	public List<HomeworkInfo> parseJSON(JSONObject info) {
		try {
			JSONArray listjson = info.getJSONArray("list");
			for (int j = 0; j < listjson.length(); j++) {
				JSONObject item = listjson.getJSONObject(j);
				// isNull is true both for a missing key and for a JSON null, so either case
				// becomes an empty string.
				String date_time = item.isNull("date_time") ? "" : item.getString("date_time");
				String week = item.isNull("week") ? "" : item.getString("week");
				List<Work> sub_list = new ArrayList<Work>();
				// A group without a list array throws here; groups merged before it stay in the
				// list, and the sort below still runs.
				JSONArray itemlist = item.getJSONArray("list");
				for (int k = 0; k < itemlist.length(); k++) {
					JSONObject itemm = itemlist.getJSONObject(k);
					String id = itemm.isNull("id") ? "" : itemm.getString("id");
					String create_time = itemm.isNull("create_time") ? "" : itemm.getString("create_time");
					String creater_id = itemm.isNull("creater_id") ? "" : itemm.getString("creater_id");
					String creater_name = itemm.isNull("creater_name") ? "" : itemm.getString("creater_name");
					String creater_avatar = itemm.isNull("creater_avatar") ? "" : itemm.getString("creater_avatar");
					String creater_role = itemm.isNull("creater_role") ? "" : itemm.getString("creater_role");
					String is_replay = itemm.isNull("is_replay") ? "" : itemm.getString("is_replay");
					String title = itemm.isNull("title") ? "" : itemm.getString("title");
					String remark = itemm.isNull("remark") ? "" : itemm.getString("remark");
					String img_path = itemm.isNull("img_path") ? "" : itemm.getString("img_path");
					Work work = new Work(id, create_time, creater_id, creater_name, creater_avatar, creater_role, is_replay, title, remark, img_path);
					// Relies on Work's equals: an equal item already in this day is removed, and
					// the new one goes to the end.
					if(sub_list.contains(work)){
						sub_list.remove(work);
					}
					sub_list.add(work);
				}
				HomeworkInfo InfoBean = new HomeworkInfo(date_time, week, sub_list);
				// An equal group already in the caller's list, such as one from a reloaded page,
				// is replaced by the freshly parsed one.
				if(list.contains(InfoBean)){
					list.remove(InfoBean);
				}
				list.add(InfoBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Operands are swapped for newest first; date_time strings compare lexicographically, so
		// groups with an empty date_time end up last.
		Collections.sort(list, new Comparator<HomeworkInfo>() {  //降序排列
			@Override
			public int compare(HomeworkInfo lhs, HomeworkInfo rhs) {
				return rhs.getDate_time().compareTo(lhs.getDate_time());
			}
		});
		return list;
	}

}
