/*
 * Asks the user-center endpoint for a class's application count with action get_apply_parent_count
 * and reports it to a Handler with its own codes. The reply gives 2222 with the count string or
 * 3333 with the tip. A parse error or failed request gives 1111; a parse error carries no obj.
 */
package com.fennotix.wonder_3manager.control.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleMaxTeacherControl extends HttpRestClient implements HttpRestClient.BaseControlInterface{

	private Handler mHandler;
	private String class_id;
	
	public PeopleMaxTeacherControl(Context context, Handler mhabdler,String class_id) {
		super(context);
		mHandler = mhabdler;
		this.class_id = class_id;
	}

	@Override
	public void onSucceMessage(int i, String s) {
		Message msg = Message.obtain();
		String status = "", tip = "";
		// An empty body skips parsing and still sends the message, with what 0 and obj null.
		if (!TextUtils.isEmpty(s)) {
			try {
				JSONObject newsObject = new JSONObject(s);
				status = newsObject.getString("status");
				tip = newsObject.getString("tip");
				// getString returns the text of "info" even when it is a nested object, and new
				// JSONObject parses it back. Text that is not an object throws and ends as 1111.
				String  info = newsObject.getString("info");
				JSONObject jsonObject = new JSONObject(info);
				
				if (TextUtils.equals(status, "T")) {
					// count is read only for status "T" and passed on as a String, e.g. "3"; a
					// missing count throws and gives 1111.
					String count = jsonObject.getString("count");
					msg.what =2222;
					msg.obj = count;
				} else {
					msg.what =3333;
					msg.obj = tip;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				msg.what = 1111;
			}
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public void onFailureMessage(Throwable throwable, String s) {
		mHandler.sendEmptyMessage(1111);
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_apply_parent_count");
		params.put("class_id", class_id);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/usercenter/getinfo.ashx";
	}
}
