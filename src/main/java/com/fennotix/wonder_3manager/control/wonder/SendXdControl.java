/*
 * Sends one log record as plain request parameters: action create_xd_log with the class, teacher,
 * date, remark and log_json values held from the constructor. It turns the server's reply into a
 * Handler message: 200 with the tip when status is T, 500 with the tip otherwise, and 504 when
 * onFailureMessage is called.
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

public class SendXdControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {
	private Handler handler;
	private String class_id;		//幼儿园班级表id
	private String xd_teacher;		//老师id
	private String xd_date;			//XD日期
	private String remark;			//备注
	private String log_json;		//json
	
	public SendXdControl(Context context,Handler handler,String class_id,String xd_teacher,String xd_date,String remark,String log_json) {
		super(context);
		this.handler = handler;
		this.class_id = class_id;
		this.xd_teacher = xd_teacher;
		this.xd_date = xd_date;
		this.remark = remark;
		this.log_json = log_json;
	}

	@Override
	public void onFailureMessage(Throwable throwable, String message) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				// optJSONObject returns null instead of throwing, so a reply without info still
				// counts. The value is not used.
				JSONObject info = newsObject.optJSONObject("info");
				if (status.equals("T")) {
					msg.what = 200;
					msg.obj = tip;
				}else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				// On a parse error, and also on empty content, the message still goes out with
				// what 0 and no obj.
				e.printStackTrace();
			}
		}
		handler.sendMessage(msg);
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
	    // There is no multipart body; all fields travel in setParamsMessage.
	    return null;
	}

	@Override
	public RequestParams setParamsMessage() {
	    RequestParams params = new RequestParams();
	    params.put("action", "create_xd_log");
	    params.put("class_id", class_id);
	    params.put("xd_teacher", xd_teacher);
	    params.put("xd_date", xd_date);
	    params.put("remark", remark);
	    // log_json is passed through as given, with no check that it is valid JSON.
	    params.put("log_json", log_json);
        return params;
	}

	@Override
	public String url() {
		return "http://server.example:9700/webapi/wd/schoolxiaodu/getinfo.ashx";
	}
}
