/*
 * Checks an openid against the user-center endpoint with action vif_ouath and maps the reply's
 * status to a Handler code. Status "T" gives 404, "N" gives 300, "A" gives 303 and any other
 * status gives 500, each with the server's tip as obj. A parse error gives 504 without obj, as
 * does a failed request.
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

public class ISSFTrueLoginControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {

	private Context context;
	private Handler mHandler;
	private String openid;

	/**
	 * 个人中心登陆借口
	 * 
	 * @param context
	 * @param mHandler
	 */
	public ISSFTrueLoginControl(Context context, Handler mHandler,
			String openid) {
		super(context);
		this.context = context;
		this.mHandler = mHandler;
		this.openid = openid;
	}

	@Override
	public void onFailureMessage(Throwable arg0, String arg1) {
		 mHandler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int arg0, String arg1) {
		Message msg = Message.obtain();
		String status = "", tip = "";
		JSONObject newsObject = null;
		// An empty body skips parsing, yet the message is still sent with what 0 and obj null.
		if (!TextUtils.isEmpty(arg1)) {
			try {
				newsObject = new JSONObject(arg1);
				status = newsObject.getString("status");
				tip = newsObject.getString("tip");
				// getJSONObject throws when "info" is absent, so such a reply ends as 504 even
				// when its status would otherwise map to a code.
				JSONObject infoObject = newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
					// Status "T" maps to 404 rather than 200, so receivers must switch on these
					// exact values.
					msg.what = 404;
					msg.obj = tip;
				} else if (TextUtils.equals(status, "N")) {
					msg.what = 300;
					msg.obj = tip;
				} else if (TextUtils.equals(status, "A")) {
					msg.what = 303;
					msg.obj = tip;
				} else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 504;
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
		params.put("action", "vif_ouath");
		params.put("openid", openid);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/usercenter/getinfo.ashx";
	}

}
