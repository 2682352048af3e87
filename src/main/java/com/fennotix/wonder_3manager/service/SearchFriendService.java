/*
 * Parses a user-search reply into SearchFriendDemo objects and posts them to a Handler. Entries
 * under info.list are read with missing or JSON-null fields turned into empty strings. The
 * signed-in user's own entry is dropped by comparing Util.getStringID(id) with the stored user id.
 * The filtered list is sent with what 564. A non-"T" status, a JSON error or a request error sends
 * nothing.
 */
package com.fennotix.wonder_3manager.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fennotix.wonder_3manager.bean.info.SearchFriendDemo;
import com.fennotix.wonder_3manager.net.INetRequest;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendService implements INetRequest {
	private Context mContext;
	private Handler mHandler;
	/**
	 * Created once per instance and never cleared, so every request appends to it and sends this
	 * same list object.
	 */
	private List<SearchFriendDemo> friends = new ArrayList<SearchFriendDemo>();

	public SearchFriendService(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	public void request(String data) {

		// Read before parsing, because it is needed to filter out the current user below.
		String UserID = UserInfoService.getUserid(mContext);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			String tip = jsonObject.getString("tip");
			if (status.equals("T")) {
				JSONObject infoObject = jsonObject.getJSONObject("info");
				JSONArray Array = infoObject.getJSONArray("list");

				for (int i = 0; i < Array.length(); i++) {
					JSONObject friend = Array.getJSONObject(i);
					// isNull is true both for an absent key and for JSON null, so either case
					// gives ""; any present value is cast to String as it stands.
					String id = (String) (friend.isNull("id") ? ""
							: friend.get("id"));
					String name = (String) (friend.isNull("name") ? ""
							: friend.get("name"));
					String mobile = (String) (friend.isNull("mobile") ? ""
							: friend.get("mobile"));
					String avatar = (String) (friend.isNull("avatar") ? ""
							: friend.get("avatar"));
					String is_my_friends = (String) (friend
							.isNull("is_my_friends") ? "" : friend
							.get("is_my_friends"));
					SearchFriendDemo demo = new SearchFriendDemo();

					demo.setAvatar(avatar);

					demo.setId(id);

					demo.setIsfriend(is_my_friends);

					demo.setMobile(mobile);

					demo.setName(name);
					// Keeps the user from finding themselves. For example, if Util.getStringID(id)
					// equals UserID, that entry is skipped while the others still reach the list.
					if (!Util.getStringID(id).equals(UserID)) {
						friends.add(demo);						
					}

				}
				sendMsg(564, friends);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty, so a failed request produces no Handler message at all.
	 */
	@Override
	public void OnRequestError() {

	}

	public void sendMsg(final int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
}
