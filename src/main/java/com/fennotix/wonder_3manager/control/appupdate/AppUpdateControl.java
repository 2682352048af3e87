/*
 * Checks for a newer app version. setParamsMessage identifies the client with device "android" and
 * type "t", and onSucceMessage parses the reply into an AppUpdateBean that it sends to the Handler
 * with code 200. A status other than "T" sends 500 with the server tip as obj. A network failure,
 * an empty body or malformed JSON sends 504 with no obj.
 */
package com.fennotix.wonder_3manager.control.appupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.mine.AppUpdateBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本更新
 */
public class AppUpdateControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

	private Handler mHandler;
	private AppUpdateBean mBean;
	
	public AppUpdateControl(Context context, Handler handler, AppUpdateBean bean) {
		super(context);
		mHandler = handler;
		mBean=bean;
	}

	@Override
	public void onFailureMessage(Throwable throwable, String failMsg) {
		mHandler.sendEmptyMessage(504);		
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();

		if (!TextUtils.isEmpty(content)) {

			try {
				JSONObject newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				JSONObject infoJson = newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
					// Null or missing fields become empty strings and ver_code falls back to 0
					// when absent or not numeric, so the bean never holds null text.
					String ver = infoJson.isNull("ver") ? "" : infoJson.getString("ver");
					int ver_code =  infoJson.optInt("ver_code", 0);
					String is_up = infoJson.isNull("is_up") ? "" : infoJson.getString("is_up");
					String is_qzup = infoJson.isNull("is_qzup") ? "" : infoJson.getString("is_qzup");
					String file_path = infoJson.isNull("file_path") ? "" : infoJson.getString("file_path");
					String remark = infoJson.isNull("remark") ? "" : infoJson.getString("remark");
					// The bean passed to the constructor is replaced, not filled in, so callers
					// must read the update from msg.obj.
					mBean=new  AppUpdateBean(ver,ver_code, is_up, is_qzup, file_path, remark);
					msg.what=200;
					msg.obj=mBean;
				}else{
					msg.what=500;
					msg.obj=tip;
				}
			} catch (JSONException e) {
				// Reported as 504, the same code as a network failure, with obj left null.
				msg.what=504;
				e.printStackTrace();
			}
		} else {
			msg.what=504;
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
		params.put("device", "android");
		params.put("type", "t");
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/checkversion.ashx";
	}
}
