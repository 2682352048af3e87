/*
 * Sends set_apply_parent with a user id to the user-center endpoint and posts the outcome to a
 * Handler. The result is 200 or 500 carrying the server's tip, or 504 with a fixed text when the
 * reply cannot be parsed. A failed request sends a bare 504.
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

/**
 * 接受家长申请
 */
public class JieShouParentApplicantControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {
	private Context mContext;
	private String user_id;
	private Handler mHandler;

	/**
	 * 
	 * @param context上下文
	 * @param mHandler处理线程
	 * @param user_id用户id
	 */
	public JieShouParentApplicantControl(Context context, Handler mHandler,String user_id) {
		super(context);
		this.mContext = context;
		this.user_id = user_id;
		this.mHandler = mHandler;
	}

	@Override
	public void onFailureMessage(Throwable paramThwable, String object) {
		// 请求失败
		mHandler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int arg0, String arg1) {
		// 成功
		Message msg = Message.obtain();
		String status = "", tip = "";
		// An empty body skips parsing and the message is sent untouched, with what 0 and obj null.
		if (!TextUtils.isEmpty(arg1)) {
			try {
				JSONObject newsObject = new JSONObject(arg1);
				status = newsObject.getString("status");
				tip = newsObject.getString("tip");
				// "info" is required even though only status and tip are used; without it the
				// reply ends as 504.
				JSONObject infoObject = newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {

					msg.what = 200;
					// On success obj is the tip text, not any data from "info".
					msg.obj = tip;

				} else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				msg.what = 504;
				msg.obj = "服务器请求失败,请稍后再试";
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
		params.put("action", "set_apply_parent");
		params.put("user_id", user_id);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/usercenter/getinfo.ashx";
	}

}
