/*
 * Parses an online-status reply, turning each data entry's code and status into a FriendStatus
 * kept in this instance's list.
 */
package com.fennotix.wonder_3manager.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fennotix.wonder_3manager.bean.info.FriendStatus;
import com.fennotix.wonder_3manager.net.INetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendStatus implements INetRequest{
	private Handler mHandler;
	private Context context;
	/**
	 * Only appended to, so repeated calls on one instance add to earlier results.
	 */
	private List<FriendStatus> friendStatus=new ArrayList<FriendStatus>();
	
	public GetFriendStatus(Context context) {
		this.context = context;
	}
	
	@Override
	public void request(String data) {
		try{
			JSONObject jsonObject = new JSONObject(data);
			// The value is unused; getString throws if info is absent, so the data array is not
			// read at all.
			jsonObject.getString("info");
			String status = jsonObject.getString("status");
			
			
			JSONArray arraydata = jsonObject.getJSONArray("data");
			for(int i=0;i<arraydata.length();i++){
				JSONObject dataObject = arraydata.getJSONObject(i);
				String userid = dataObject.getString("code");
				String isonline = dataObject.getString("status");
				FriendStatus fstatus = new FriendStatus(userid, isonline);
				friendStatus.add(fstatus);
			}
			
			// Both status branches are empty, so status only has to be present for parsing to
			// succeed.
			if("n".equals(status)){
				
			}else if("y".equals(status)){
				
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void OnRequestError() {
		
	}
	
	public void sendMsg(int what,Object object){
		Message msg=new Message();
		msg.what=what;
		msg.obj=object;
		mHandler.sendMessage(msg);
	}
}
