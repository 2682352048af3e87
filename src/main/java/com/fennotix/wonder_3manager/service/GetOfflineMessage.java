/*
 * Parses a server reply that lists offline messages, turns each entry into a ChatDamo, and saves
 * it to the unread store, a chat-record table and the static offlineMsg queue. request walks the
 * data array and reads each entry's routing fields. It uses the small getters at the bottom to
 * pull classid, voice length, name, nickname and icon from the JSON Body, then fills the ChatDamo
 * according to ServiceKey and ServiceItemIndex. Class messages are kept only if the current user
 * has that class in ClassListService.
 */
package com.fennotix.wonder_3manager.service;

import android.content.Context;
import android.text.TextUtils;

import com.fennotix.wonder_3manager.bean.info.ChatDamo;
import com.fennotix.wonder_3manager.bean.info.ClassDemo;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.db.ChatRecordService;
import com.fennotix.wonder_3manager.db.ClassChatRecordService;
import com.fennotix.wonder_3manager.db.ClassListService;
import com.fennotix.wonder_3manager.db.ClassMemberListService;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.db.NotReadRecordService;
import com.fennotix.wonder_3manager.net.INetRequest;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.Media;
import com.fennotix.wonder_3manager.util.Util;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOfflineMessage implements INetRequest {
	/**
	 * Static, so every instance appends to this one queue; being a ConcurrentLinkedQueue, it can
	 * be read from other threads while request adds to it.
	 */
	public static Queue<ChatDamo> offlineMsg = new ConcurrentLinkedQueue<ChatDamo>(); 
	/**
	 * Set to true when an entry with ServiceItemIndex 21 is seen; nothing in this class sets it
	 * back to false.
	 */
	public static boolean isHave = false;
	private Context context;
	private FriendListService service;
	private ClassMemberListService class_service;
	private ClassListService classListService;
	private NotReadRecordService notReadservice;
	
	public GetOfflineMessage(Context context) {
		this.context = context;
		service = new FriendListService(context);
		class_service = new ClassMemberListService(context);
		classListService = new ClassListService(context);
		notReadservice = new NotReadRecordService(context);
		
	}
	@Override
	public void request(String data) {
		try {
			// The try wraps the whole loop, so one malformed entry or missing key throws
			// JSONException and skips every remaining entry, while entries already handled stay
			// stored.
			JSONObject jsonObject = new JSONObject(data);
			// getString throws if the key is absent, so this line and the other discarded get
			// calls below act only as presence checks that can abort the batch.
			jsonObject.getString("info");
			String status = jsonObject.getString("status"); 
			String dataStr = jsonObject.getString("data");
			// Only a status of y with a data value that is neither empty nor the literal text null
			// is processed; otherwise the call stores nothing.
			if (status.equals("y") && TextUtils.isEmpty(dataStr) == false && TextUtils.equals(dataStr, "null") == false) {
				JSONArray dataArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject MessageJSON = dataArray.getJSONObject(i);
					MessageJSON.get("MessageBodyLength");
					MessageJSON.get("TypeKey");
					int ServiceKey = Integer.valueOf(MessageJSON.get("ServiceKey").toString());
					int contentType = Integer.valueOf(MessageJSON.get("ServiceItemIndex").toString());
					MessageJSON.get("RandomNum");
					MessageJSON.get("Result");
					// The local userid comes from the DestUserID field and DestUserid from the
					// UserID field, each passed through Util.getStringID.
					String userid = Util.getStringID(MessageJSON.get("DestUserID").toString());
					String DestUserid = Util.getStringID(MessageJSON.get("UserID").toString());
					MessageJSON.get("P2PAck");
					MessageJSON.get("ZipMe");
					String Time = String.valueOf(MessageJSON.get("Time"));
					String body = String.valueOf(MessageJSON.get("Body"));
					String SendNum = MessageJSON.get("id").toString();
					// All three getters run on every Body; if Body is not a JSON object, each
					// prints a stack trace and returns an empty string, so plain-text messages get
					// empty classid, yuyinL and msg.
					String classid = getclassid(body);
					String yuyinL = getYuYinlen(body);
					String msg = getbody(body);
					ChatDamo chatDamo = new ChatDamo();
					// Checked before any storage, so these entries never reach the queue or the
					// databases.
					if (contentType==21) {
						isHave = true;
						continue;
					}
					// For ServiceKey 1, items 11 to 13 use chat type D, 14 to 16 use R with
					// nickname and icon taken from the Body, and 22 uses Q with empty content; an
					// item index matching no case leaves the ChatDamo partly filled, and it is
					// still stored below.
					if (ServiceKey == 1) {
						switch (contentType) {
						case 11://文字
							service.select(DestUserid);
							chatDamo.setDestUserid(DestUserid);
							chatDamo.setChatType("D");
							chatDamo.setContent(body);
							chatDamo.setYuyinlen("");
							chatDamo.setContentType(0);
							chatDamo.setIsSuccess(2);
							break;
						case 12://语音
							service.select(DestUserid);
							chatDamo.setDestUserid(DestUserid);
							chatDamo.setChatType("D");
							chatDamo.setYuyinlen(yuyinL);
							// Only the file name of the Body's name field is kept and placed under
							// Media.receivepath; for example, a name of a/b/v1.amr becomes
							// receivepath/v1.amr.
							File file = new File(msg);
							chatDamo.setContent(Media.receivepath+"/"+file.getName());
							chatDamo.setContentType(1);
							chatDamo.setIsSuccess(2);
							break;
						case 13:
							service.select(DestUserid);
							chatDamo.setDestUserid(DestUserid);
							chatDamo.setChatType("D");
							// The image file name here comes from the raw Body string and is
							// placed under the image path from Config.
							File file_pic = new File(body);
							chatDamo.setContent(Config.getImgSDPath(context)+"/"+file_pic.getName());
							chatDamo.setYuyinlen("");
							chatDamo.setContentType(2);
							chatDamo.setIsSuccess(0);
							break;
						case 14:
							chatDamo.setChatType("R");
							chatDamo.setContent(body);
							chatDamo.setYuyinlen("");
							chatDamo.setContentType(0);
							chatDamo.setDestUserid(DestUserid);
							chatDamo.setDestUserName(getPetName(body));
							chatDamo.setHeadimg(getHeadimg(body));
							chatDamo.setIsSuccess(2);
							break;
						case 15:
							chatDamo.setChatType("R");
							chatDamo.setYuyinlen(yuyinL);
							File file_yuyin = new File(msg);
							chatDamo.setContent(Media.receivepath+"/"+file_yuyin.getName());
							chatDamo.setContentType(1);
							chatDamo.setDestUserid(DestUserid);
							chatDamo.setDestUserName(getPetName(body));
							chatDamo.setHeadimg(getHeadimg(body));
							chatDamo.setIsSuccess(2);
							break;
						case 16:
							File file_pic_R = new File(msg);
							chatDamo.setContent(Config.getImgSDPath(context)+"/"+file_pic_R.getName());
							chatDamo.setChatType("R");
							chatDamo.setYuyinlen("");
							chatDamo.setContentType(2);
							chatDamo.setDestUserid(DestUserid);
							chatDamo.setDestUserName(getPetName(body));
							chatDamo.setHeadimg(getHeadimg(body));
							chatDamo.setIsSuccess(0);
							break;
						case 22:
							chatDamo.setChatType("Q");
							chatDamo.setContent("");
							chatDamo.setYuyinlen("");
							chatDamo.setContentType(0);
							chatDamo.setDestUserid(DestUserid);
							chatDamo.setIsSuccess(2);
							chatDamo.setDestUserName(getPetName(body));
							chatDamo.setHeadimg(getHeadimg(body));
						}
					} else if (ServiceKey == 2) {
						// Looked up before the switch so the sender's avatar can be copied onto
						// the record; a null result leaves headimg unset.
						FriendGroup.ChatEntity chatEntity = class_service.select(DestUserid, classid);
						chatDamo.setChatType("C");
						chatDamo.setDestUserid(DestUserid);
						chatDamo.setGroupID(classid);
						switch (contentType) {
						case 11://班级文字
							chatDamo.setContent(msg);
							chatDamo.setYuyinlen("");
							chatDamo.setContentType(0);
							chatDamo.setIsSuccess(2);
							break;
						case 12:
							chatDamo.setYuyinlen(yuyinL);
							File file = new File(msg);
							chatDamo.setContent(Media.receivepath+"/"+file.getName());
							chatDamo.setContentType(1);
							chatDamo.setIsSuccess(2);
							break;
						case 13:
							File file_pic = new File(msg);
							chatDamo.setContent(Config.getImgSDPath(context)+"/"+file_pic.getName());
							chatDamo.setYuyinlen("");
							chatDamo.setContentType(2);
							chatDamo.setIsSuccess(0);
							break;
						}
						//头像
						if (chatEntity != null) {
							// An empty avatar is stored as an empty string rather than left unset.
							if (TextUtils.isEmpty(chatEntity.getHeadimg()) == false&&chatEntity.getHeadimg() != null) {
								chatDamo.setHeadimg(chatEntity.getHeadimg());
							} else {
								chatDamo.setHeadimg("");
							}
						}
					}
					// The server id gets an L suffix, so an id of 42 is stored as 42L.
					chatDamo.setSendNum(SendNum+"L");
					chatDamo.setUserid(userid);
					chatDamo.setIsMyself(0);
					chatDamo.setPublishTime(Time);
					String uid = UserInfoService.getUserid(context);
					// This lookup runs for every message, using the classid parsed from the Body
					// and the logged-in user's id, but only class chats use its result.
					ClassDemo classDemo = classListService.select(classid, uid);
					// A class chat is kept only when the user has that class locally, and then
					// goes to the unread store, the shared queue and the class chat table in that
					// order; every other chat type goes to the one-to-one chat table.
					if (chatDamo.getChatType()=="C") {
						if (classDemo!=null) {
							notReadservice.insert(chatDamo);
							offlineMsg.add(chatDamo);
							new ClassChatRecordService(context).insert(chatDamo);
						}
					} else {
						notReadservice.insert(chatDamo);
						offlineMsg.add(chatDamo);
						new ChatRecordService(context).insert(chatDamo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void OnRequestError() {
		
	}
	
	
	/**
	 * Each getter below parses Body afresh and returns one field as a string, or an empty string
	 * when Body is not JSON or lacks the key; this one reads time.
	 */
	public String getYuYinlen(String body) {
		String len = "";
		try {
			JSONObject jsonObject = new JSONObject(body);
			len = jsonObject.get("time").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return len;
	}
	
	public String getbody(String body){
		String msg = "";
		try {
			JSONObject jsonObject = new JSONObject(body);
			msg = jsonObject.get("name").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return msg;
	}
	
	public String getclassid(String body) {
		String classid = "";
		try {
			JSONObject jsonObject = new JSONObject(body);
			classid = jsonObject.get("classid").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return classid;
	}
	
	public String getHeadimg(String body) {
		String hedimg = "";
		try {
			JSONObject jsonObject = new JSONObject(body);
			hedimg = jsonObject.get("icon").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hedimg;
	}
	
	public String getPetName(String body) {
		String PetName = "";
		try {
			JSONObject jsonObject = new JSONObject(body);
			PetName = jsonObject.get("nicall").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PetName;
	}

}
