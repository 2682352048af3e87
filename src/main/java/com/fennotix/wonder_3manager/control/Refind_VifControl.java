/*
 * Sends a find_pwd request carrying the mobile number and a verification id and code, then reports
 * the outcome to the caller's Handler. The server tip is sent with what=200 when status is "T" and
 * with what=500 otherwise. A network failure, an empty body or unparseable JSON each produce
 * what=504 with a fixed message. The JSON must hold "status", "tip" and an "info" object, or
 * parsing throws and the result is 504, even when status is "T".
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

public class Refind_VifControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

	private Handler mHandler;
	/**
	 * Fixed at construction and read only by setParamsMessage, so a new instance is needed for
	 * different input.
	 */
	private String mobile,vif_id,vif_code;
	
	public Refind_VifControl(Context context, Handler handler,String mobile,String vif_id,String vif_code){
		super(context);
		this.mHandler=handler;
		this.mobile = mobile;
		this.vif_id = vif_id;
		this.vif_code = vif_code;
	}
	
	@Override
	public void onFailureMessage(Throwable error, String content) {
		sendMsgInfo(504,"服务器请求失败,请稍后再试");
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject newsObject = new JSONObject(content);

				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				JSONObject infoJson = newsObject.getJSONObject("info");
				if(TextUtils.equals(status, "T")){
					if(!infoJson.isNull("id")){
						infoJson.getString("id");
					}
					sendMsgInfo(200, tip);
				}else{
					sendMsgInfo(500, tip);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendMsgInfo(504,"服务器请求失败,请稍后再试");
			}
		}else{
			sendMsgInfo(504,"服务器请求失败,请稍后再试");
		}
	}
	
	/**
	 * Every outcome goes through here; the message is taken from the Handler's pool and handled on
	 * the Handler's own thread.
	 */
	private void sendMsgInfo(int where,Object obj){
    	Message msg=mHandler.obtainMessage();
    	msg.what=where;
    	msg.obj=obj;
    	mHandler.sendMessage(msg);
    }

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		// Returns null: this request carries no multipart entity.
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action","find_pwd");
		params.put("mobile",mobile);
		params.put("vif_id",vif_id);
		params.put("vif_code",vif_code);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/common/getinfo.ashx";
	}
}
