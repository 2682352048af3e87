/*
 * Posts a comment ("create_comment") with the given text on a message for a user and role, then
 * reports the server's status to a Handler. The constructor holds everything the request needs,
 * and setParamsMessage sends it to url through HttpRestClient. The callbacks map the reply to 200
 * or 500 carrying the tip, or to 504 on failure.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class FindSendPingLunControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {
	private Handler handler;
	private String user_id;
	private String user_role;
	private String msg_id;
	/**
	 * The comment text, sent as the "info" field.
	 */
	private String info;

	public FindSendPingLunControl(Context c, Handler mHandler, String user_id,
			String user_role, String msg_id, String info) {
		super(c);
		this.handler = mHandler;
		this.user_id = user_id;
		this.user_role = user_role;
		this.msg_id = msg_id;
		this.info = info;
	}

	@Override
	public void onFailureMessage(Throwable arg0, String arg1) {
		// Failure sends 504 with no obj.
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
				newsObject.optJSONObject("info");
				// Either outcome carries the tip; status "T" gives 200 and anything else 500.
				if (TextUtils.equals(status, "T")) {
					msg.what = 200;
					msg.obj = tip;
				} else {
					msg.what = 500;
					msg.obj = tip;
				}

			} catch (JSONException e) {
				// A malformed body, or one without status or tip, is still sent on with what 0, as
				// is an empty body.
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
		pa.put("action", "create_comment");
		pa.put("user_id", user_id);
		pa.put("user_role", user_role);
		pa.put("msg_id", msg_id);
		pa.put("info", info);
		return pa;
	}

	@Override
	public String url() {
		return "http://api.school.example:9700/webapi/wd/dynamicmsg/getinfo.ashx";
	}

}
