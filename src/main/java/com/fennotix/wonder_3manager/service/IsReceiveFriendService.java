/*
 * Turns the reply to a friend request into a Handler message: what 1 with added-successfully text
 * when status is T, and what 0 with request-failed text for any other status, a parse error, a
 * missing tip key or a network error.
 */
package com.fennotix.wonder_3manager.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fennotix.wonder_3manager.net.INetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IsReceiveFriendService implements INetRequest {
	private Context mContext;
	private Handler mHandler;

	public IsReceiveFriendService(Context context,Handler mHandler) {
		this.mContext = context;
		this.mHandler = mHandler;
	}
	@Override
	public void request(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			jsonObject.getString("tip");
			String status = jsonObject.getString("status");
			if (status.equals("T")) {
				sendMsg(1, "添加成功");
			} else {
				sendMsg(0, "请求失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMsg(0, "请求失败");
		}
	}

	@Override
	public void OnRequestError() {
		sendMsg(0, "请求失败");
	}
	/**
	 * A new Message is built for each call and is handled on mHandler's own thread.
	 */
	private void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}
}
