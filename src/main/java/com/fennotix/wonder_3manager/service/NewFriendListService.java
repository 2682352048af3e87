/*
 * Parses a friend-list reply from the server and reports the result to a Handler. request reads
 * "status" and "tip". When status is "T", it turns each entry of info.friend into a
 * FriendGroup.ChatEntity, appends it to the caller's list, and sends that list with what 1.
 * Otherwise it sends the tip with what 0. OnRequestError sends what 0 with a fixed failure text.
 */
package com.fennotix.wonder_3manager.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.net.INetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendListService implements INetRequest {
	private Handler mHandler;
	private Context mContext;
	/**
	 * The constructor replaces this list with the caller's, so parsed entries go into a list the
	 * caller also holds, and that same object comes back as msg.obj.
	 */
	private List<FriendGroup.ChatEntity> friends=new ArrayList<FriendGroup.ChatEntity>();
	public NewFriendListService(Context mContext,Handler mHandler,List<FriendGroup.ChatEntity> friends){
		this.mContext=mContext;
		this.mHandler=mHandler;
		this.friends=friends;
	}

	@Override
	public void request(String data) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			// "info" and "friend" are read only on success, so a failure reply without them still
			// sends its tip.
			String status=jsonObject.getString("status");
			// getString throws when a key is missing, so a reply without "tip" ends in the catch
			// even when status is "T".
			String tip=jsonObject.getString("tip");
			if (status.equals("T")) {
				JSONObject infoObject=jsonObject.getJSONObject("info");
				JSONArray  friendArray=infoObject.getJSONArray("friend");
				// Entries are appended in array order and never de-duplicated, so a repeated id in
				// the reply yields two entities.
				for(int i = 0; i < friendArray.length(); i++){
					JSONObject friend=friendArray.getJSONObject(i);
					int id = friend.getInt("id");
					String userid = friend.getString("userid");
					String petName = friend.getString("petName");
					String signature = friend.getString("signature");
					String headimg = friend.getString("headimg");
					String Status = friend.getString("status");
					String remarkName = friend.getString("remarkName");
					FriendGroup.ChatEntity chatEntity=new FriendGroup.ChatEntity();
					//将好友信息装载到群中
					chatEntity.setId(id);
					chatEntity.setUserid(userid);
					chatEntity.setHeadimg(headimg);
					chatEntity.setPetName(petName);
					chatEntity.setRemarkName(remarkName);
					chatEntity.setSignature(signature);
					chatEntity.setStatus(Status);
					friends.add(chatEntity);
				}
				sendMsg(1,friends);
			}else{
				sendMsg(0,tip);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnRequestError() {
		sendMsg(0,"请求失败");
	}
	/**
	 * A fresh Message is built for each call, and the Handler processes it on its own looper's
	 * thread.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

}
