/*
 * Asks the user-center endpoint for a school's count of teacher applications and reports the
 * outcome to the caller's Handler. The Handler gets 2222 with the count string, 3333 with the
 * server's tip, or 1111 on a network or parse failure.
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

public class PeopleSchoolerControl extends HttpRestClient implements HttpRestClient.BaseControlInterface{
	private Handler mHandler;
	private String school_id;
	/**
	 * school_id is sent as-is in the request parameters.
	 */
	public PeopleSchoolerControl(Context context, Handler handler,String school_id) {
		super(context);
		mHandler = handler ;
		this.school_id = school_id ;
	}

	@Override
	public String url() {
		return "http://api.service.example:9700/webapi/wd/usercenter/getinfo.ashx";
	}

	@Override
	public void onFailureMessage(Throwable throwable, String error) {
		mHandler.sendEmptyMessage(1111);
	}

	@Override
	public void onSucceMessage(int arg0, String content) {
		Message msg = Message.obtain() ;
		// Empty content skips parsing, so the message goes out with no code set here.
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				String info = newsObject.getString("info");
				// info is parsed before status is checked, so a failed response must still carry
				// parsable info or the catch sends 1111.
				JSONObject jsonObject = new JSONObject(info);
				String count;
				if (TextUtils.equals(status,"T")){
					count = jsonObject.getString("count");
					msg.what = 2222 ;
					msg.obj = count ;
				}else {
					msg.what = 3333 ;
					msg.obj = tip ;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// No obj is attached for this code, unlike 3333.
				msg.what = 1111 ;
			}
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action","get_apply_teacher_count");
		params.put("school_id",school_id);
		return params;
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}
}
