/*
 * Requests a verification code for a phone number. On status "T" it stores the returned id and
 * code in the "Regist" cache under vif_id and vif_code, then sends the id to the Handler with
 * what=200. A non-"T" status sends the server tip with what=700. Network failure, an empty body or
 * bad JSON send a fixed message with what=504. The stored pair is what a later find_pwd request
 * needs.
 */
package com.fennotix.wonder_3manager.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VifControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

	private Handler mHandler;
	private Context context;
	private CachePut cachePut = new CachePut();
	
	public VifControl(Context context, Handler mHandler, String phone_num) {
		super(context);
		this.context = context;
		this.mHandler = mHandler;
		this.phone_num = phone_num;
	}
	
	/**
	 * Declared after the constructor but still a normal instance field; it is set there and read
	 * only by setParamsMessage.
	 */
	private String phone_num;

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
					String id = infoJson.isNull("id")?"" : infoJson.getString("id");//获取验证码返回ID
					String code = infoJson.isNull("code")?"" : infoJson.getString("code");//获取验证码返回CODE
					// The cache is written before the 200 message is sent, so code handling that
					// message can read both values.
					cachePut.putCacheStringG(context,"Regist","vif_id",id);
					cachePut.putCacheStringG(context,"Regist","vif_code",code);
					sendMsgInfo(200, id);
				}else{
					// Code 700 is kept apart from 504 so the receiver can tell a server-side
					// refusal from a transport or parse failure.
					sendMsgInfo(700, tip);
				}
			} catch (JSONException e) {
				sendMsgInfo(504,"数据解析异常！请正确填写验证码");
				e.printStackTrace();
			}
		}else {
			sendMsgInfo(504,"服务器返回异常！");
		}
	}
	
	private void sendMsgInfo(int where,Object obj){
    	Message msg=mHandler.obtainMessage();
    	msg.what=where;
    	msg.obj=obj;
    	mHandler.sendMessage(msg);
    }

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action","get_vif_code");
		params.put("mobile",phone_num);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/common/getinfo.ashx";
	}
}
