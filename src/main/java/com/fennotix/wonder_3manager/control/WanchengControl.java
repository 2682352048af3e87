/*
 * Registers a teacher account. The constructor captures the form values, setParamsMessage turns
 * them into the "wd_teacher_reg" request parameters for the fixed url, and the response callbacks
 * turn the server's JSON reply into Handler messages. Code 200 is sent for status "T" and 600 for
 * status "A". Code 500 is sent for any other status, an unparseable body, an empty body or a
 * request failure, and obj carries the text to show in every case.
 */
package com.fennotix.wonder_3manager.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class WanchengControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

	private Handler mHandler;
	private Context context;
	private String mobile, vif_id, vif_code, pwd, nick_name, sex, class_id;
	/**
	 * Sent as reg_type only when other is true; otherwise the parameter is left out of the request
	 * entirely.
	 */
	private String reg_type="3";
	private boolean other=false;

	public WanchengControl(Context context, Handler handler, String mobile,
			String vif_id, String vif_code, String pwd, String nick_name,
			String sex, String class_id, boolean other) {
		super(context);
		mHandler = handler;
		this.context = context;
		this.mobile = mobile;
		this.vif_id = vif_id;
		this.vif_code = vif_code;
		this.pwd = pwd;
		this.nick_name = nick_name;
		this.sex = sex;
		this.class_id = class_id;
		this.other=other;
	}

	@Override
	public void onFailureMessage(Throwable throwable, String failMsg) {
		sendMessage(500, "网络请求超时!");
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		if (!TextUtils.isEmpty(content)) {

			try {
				JSONObject newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				// getJSONObject throws when "info" is absent or not an object, so such a reply
				// lands in the catch and reports 500 even when status is "T".
				JSONObject infoJson = newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {

					sendMessage(200, tip);
				}else if(TextUtils.equals(status, "A")){
					
					sendMessage(600, tip);
				} else {
					sendMessage(500, tip);
				}
			} catch (JSONException e) {
				sendMessage(500, "数据解析异常,请正确填写信息!");
				e.printStackTrace();
			}

		} else {
			sendMessage(500, "服务器返回异常!");
			return;
		}
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "wd_teacher_reg");
		params.put("mobile", mobile);
		params.put("vif_id", vif_id);
		params.put("vif_code", vif_code);
		params.put("pwd", pwd);
		params.put("nick_name", nick_name);
		params.put("sex", sex);
		params.put("class_id", class_id);
		if(other){
			params.put("reg_type", reg_type);
		}
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/usercenter/getinfo.ashx";
	}

	/**
	 * The message comes from the caller's Handler, so what and obj reach that Handler's
	 * handleMessage on the thread the Handler belongs to.
	 */
	private void sendMessage(int WHAT, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = WHAT;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
}
