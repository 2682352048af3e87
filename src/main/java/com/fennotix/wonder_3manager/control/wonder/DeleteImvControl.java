/*
 * Deletes one photo from a class album by its id and reports the result to a Handler. what is 200
 * when the server status is T and 500 otherwise, both carrying the server tip, and 504 with no obj
 * when the request itself fails.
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

/**
 * 删除照片（单个相册）
 */
public class DeleteImvControl extends HttpRestClient implements HttpRestClient.BaseControlInterface{
	private Handler handler;
	private String photo_id;
	public DeleteImvControl(Context context, Handler handler, String photo_id) {
		super(context);
		this.handler = handler;
		this.photo_id = photo_id;
	}

	@Override
	public void onFailureMessage(Throwable throwable, String content) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		JSONObject JSON = null;
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSON = new JSONObject(content);
				String status = JSON.getString("status");
				String tip = JSON.getString("tip");
				if (TextUtils.equals(status, "T")) {
					msg.what = 200;
				} else {
					msg.what = 500;
				}
				// Attaching the tip outside the branch gives both 200 and 500 the server's message
				// text.
				msg.obj = tip;
			} catch (JSONException e) {
				// A parse error is only logged; because it is thrown before what is assigned, the
				// Message goes out with what 0.
				e.printStackTrace();
			}
		}
		// An empty body reaches here too, with what 0 and no obj.
		handler.sendMessage(msg);
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		// Only the photo id is needed; no multipart body is built for this call.
		params.put("action", "del_photo");
		params.put("photo_id", photo_id);
		return params;
	}

	@Override
	public String url() {
		return "http://api.school.example:9700/webapi/wd/activealbum/getinfo.ashx";
	}

}
