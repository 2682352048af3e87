/*
 * Handles a server reply through the INetRequest callbacks and reports the outcome to an optional
 * Handler as a Message. request parses the JSON and forwards the tip text, with what code 0x2b6d,
 * only when status is "T". A parse failure is printed and nothing is sent.
 */
package com.fennotix.wonder_3manager.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.bean.info.FriendGroup.ChatEntity;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.db.GroupInfoService;
import com.fennotix.wonder_3manager.db.GroupListService;
import com.fennotix.wonder_3manager.net.INetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendService implements INetRequest {
	private Handler mHandler;
	private Context context;

	public static List<FriendGroup> friendGroups = new ArrayList<FriendGroup>();
	public static List<ChatEntity> friends = new ArrayList<ChatEntity>();

	FriendListService db;
	GroupInfoService service;
	GroupListService groupListService;

	public AddFriendService(Handler mHandler, Context context) {
		this.mHandler = mHandler;
		this.context = context;
	}

	/**
	 * Without a Handler, sendMsg drops every message, so an instance built this way only parses
	 * the reply.
	 */
	public AddFriendService(Context context) {
		this.context = context;
	}

	@Override
	public void request(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			System.out.println(data);
			String tip = jsonObject.getString("tip");
			String status = jsonObject.getString("status");
			// The result is discarded, but getJSONObject throws when info is missing or not an
			// object, which skips the message below.
			jsonObject.getJSONObject("info");
			if(status.equals("T")){
				sendMsg(0x2b6d, tip);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnRequestError() {
		// Reported with what code 0x456, again only if a Handler was given.
		sendMsg(0x456, "請求失敗");
	}

	private void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

}
