/*
 * Asks the server to delete one feed post for a user and tells a Handler the outcome, returning
 * the list position the caller supplied. Success sends 200 with that position in msg.obj, a
 * refusal sends 500 with the server tip, and a failed request, empty body or malformed reply sends
 * 504.
 */
package com.fennotix.wonder_3manager.control.find;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class FindDeleteControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {
	private Handler mHandler;
	private String user_id, msg_id;
	private int position;
	public FindDeleteControl(Context context, Handler h, String user_id,
			String msg_id, int position) {
		super(context);
		this.mHandler = h;
		this.user_id = user_id;
		this.msg_id = msg_id;
		this.position = position;
	}

	@Override
	public void onFailureMessage(Throwable error, String content) {
		mHandler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();
		// Preset so that empty content and JSON errors both end as 504 without a separate branch.
		msg.what = 504;
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				// The value is unused, but a missing info object throws and leaves the code at
				// 504.
				newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {// 成功返回
					msg.what = 200;
					// The position is never sent to the server; it is only passed back so the
					// receiver knows which row the delete was for.
					msg.obj = position;
				} else { 
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "del_info");
		params.put("user_id", user_id);
		params.put("msg_id", msg_id);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/dynamicmsg/getinfo.ashx";
	}

}
