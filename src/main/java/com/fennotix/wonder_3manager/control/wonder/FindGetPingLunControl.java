/*
 * Loads one page of comments for a message, eight per page, merges them into a list owned by the
 * caller and tells a Handler the result. The constructor stores the list, message id and page
 * index; setParamsMessage turns them into the request, and onSucceMessage parses the reply. Each
 * page is merged into the same list, which is then sorted newest-first by create_time and sent as
 * the message obj. The Handler gets 200, 505 when this looks like the last page, 500 with the
 * server's tip, or 504 on failure.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.FindGetPingLunBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindGetPingLunControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {

	/**
	 * Shared with the caller and changed in place by parseNewsJSON, so successive pages accumulate
	 * in it.
	 */
	private List<FindGetPingLunBean> list;
	private Handler handler;
	private String msg_id;
	private int page_index;

	public FindGetPingLunControl(Context c, List<FindGetPingLunBean> list,
			Handler handler, String msg_id, int page_index) {
		super(c);
		this.list = list;
		this.handler = handler;
		this.msg_id = msg_id;
		this.page_index = page_index;
	}

	@Override
	public void onFailureMessage(Throwable arg0, String arg1) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int arg0, String arg1) {
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(arg1)) {
			JSONObject newsObject;
			try {
				newsObject = new JSONObject(arg1);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				// info is read before status is checked, so a reply without info throws and goes
				// out with what 0, even when status is not "T".
				JSONObject infoJson = newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
					int record_count = infoJson.getInt("record_count");
					int page_count = infoJson.getInt("page_count");
					infoJson.getInt("current_page_index");
					int current_page_size = infoJson
							.getInt("current_page_size");

					// Last page when the pages cover all records and this page is short; e.g.
					// record_count 19, page_count 3 and current_page_size 3 give 24 >= 19 and 3 <
					// 8, so 505. The 8 matches page_size in setParamsMessage.
					if (page_count * 8 >= record_count
							&& current_page_size < 8) {
						// 底部显示“没有更多“布局
						msg.what = 505;
					} else {
						msg.what = 200;
					}

					// Both 200 and 505 carry the merged list.
					msg.obj = parseNewsJSON(infoJson);
				} else {
					msg.what = 500;
					msg.obj = tip;
				}

			} catch (JSONException e) {
				// Any JSON error, including one thrown from parseNewsJSON, sends the message with
				// what 0.
				e.printStackTrace();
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
		RequestParams pa = new RequestParams();
		pa.put("action", "get_comment_list");
		pa.put("msg_id", msg_id);
		// page_index is sent as its decimal string.
		pa.put("page_index", page_index + "");
		pa.put("page_size", "8");
		return pa;
	}

	@Override
	public String url() {
		return "http://api.school.example:9700/webapi/wd/dynamicmsg/getinfo.ashx";
	}

	public List<FindGetPingLunBean> parseNewsJSON(JSONObject json)
			throws JSONException {

		JSONArray listJson = json.getJSONArray("list");
		for (int i = 0; i < listJson.length(); i++) {
			String id;
			String create_time;
			String user_id;
			String user_name;
			String user_avatar;
			String comment;
			JSONObject itemInfoObject = listJson.getJSONObject(i);
			id = itemInfoObject.isNull("id") ? "" : itemInfoObject
					.getString("id");
			create_time = itemInfoObject.isNull("create_time") ? ""
					: itemInfoObject.getString("create_time");
			user_id = itemInfoObject.isNull("user_id") ? "" : itemInfoObject
					.getString("user_id");
			user_name = itemInfoObject.isNull("user_name") ? ""
					: itemInfoObject.getString("user_name");
			user_avatar = itemInfoObject.isNull("user_avatar") ? ""
					: itemInfoObject.getString("user_avatar");
			comment = itemInfoObject.isNull("comment") ? "" : itemInfoObject
					.getString("comment");
			// 设置评论的参数
			FindGetPingLunBean findGetPingLunBean = new FindGetPingLunBean(id,
					create_time, user_id, user_name, user_avatar, comment);
			// An incoming comment equal to one already held, by FindGetPingLunBean.equals,
			// replaces it at the end, so reloading a page adds no duplicates.
			if (list.contains(findGetPingLunBean)) {
				list.remove(findGetPingLunBean);
			}
			list.add(findGetPingLunBean);
		}

		// Orders by create_time as strings, largest first; a missing time was turned into ""
		// above, so it sorts last.
		Collections.sort(list, new Comparator<FindGetPingLunBean>() {
			@Override
			public int compare(FindGetPingLunBean lhs, FindGetPingLunBean rhs) {
				return rhs.getCreate_time().compareTo(lhs.getCreate_time());
			}
		});
		return list;
	}
}
