/*
 * Fetches the friend list itself with an asynchronous HTTP POST and stores the reply in the same
 * local tables and static friendGroups list used by the other friend-list parsers. post sends
 * action, user id and class id; the anonymous handler then parses the JSON and writes only on
 * status "T". Apart from the static list it clears no table, so friend and class rows are added
 * only when absent while group and membership rows are inserted on every reply. Network and parse
 * failures go to the Handler as Messages.
 */
package com.fennotix.wonder_3manager.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lorvilio.peter.enclosure.network.httpreq.request.AsyncHttpClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.AsyncHttpResponseHandler;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.bean.info.FriendGroup.ChatEntity;
import com.fennotix.wonder_3manager.bean.info.GroupInfo;
import com.fennotix.wonder_3manager.db.ClassMemberListService;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.db.GroupInfoService;
import com.fennotix.wonder_3manager.db.GroupListService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendList2 {

	private Handler mHandler;
	private Activity activity;

	public static List<FriendGroup> friendGroups = new ArrayList<FriendGroup>();
	public static List<ChatEntity> friends = new ArrayList<ChatEntity>();
	FriendListService db;
	GroupInfoService service;
	GroupListService groupListService;
	private String classid;
	ClassMemberListService classMemberListService;

	/**
	 * mHandler must be non-null, since sendMsg posts to it without a check on network or parse
	 * failure.
	 */
	public GetFriendList2(Activity activity, Handler mHandler, String classid) {
		this.activity = activity;
		this.mHandler = mHandler;
		this.classid = classid;
	}

	/**
	 * class_id goes only to the server; stored class rows are tagged with the constructor's
	 * classid, so passing a different value here files the returned members under that other
	 * class.
	 */
	public void post(String class_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		// toString throws NullPointerException here if no user id is returned for the activity.
		String user_id = UserInfoService.getUserid(activity).toString();
		String url = "http://im-server.example:9700/webapi/wdim/getwdiminfo.ashx";
		RequestParams params = new RequestParams();
		params.put("action", "get_friends");
		params.put("user_id", user_id);
		params.put("class_id", class_id);
		// Returns at once; the reply arrives later in handler, whose callbacks perform the
		// database writes.
		client.post(url, params, handler);
	}

	/**
	 * As a field initializer it exists before the constructor body runs, and it reads the outer
	 * fields only when a callback fires.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable error) {
			// Network failures are reported with what code 0x1f8 and change no table.
			sendMsg(0x1f8, "网络请求异常！");
		}

		@Override
		public void onSuccess(String content) {
			// The database services are recreated for every reply from the stored activity.
			db = new FriendListService(activity);
			service = new GroupInfoService(activity);
			groupListService = new GroupListService(activity);
			classMemberListService = new ClassMemberListService(activity);
			try {
				JSONObject jsonObject = new JSONObject(content);
				jsonObject.getString("tip");
				String status = jsonObject.getString("status");
				JSONObject infoObject = jsonObject.getJSONObject("info");

				JSONArray arrayfriend = infoObject.getJSONArray("friend");
				JSONArray grouparray = infoObject.getJSONArray("group_list");
				// All three arrays are read before the status check; a missing one throws, is
				// reported as a parse error, and nothing is written.
				JSONArray cararray = infoObject.getJSONArray("class");
				if ("T".equals(status)) {
					for (int i = 0; i < arrayfriend.length(); i++) {
						JSONObject friendinfo = arrayfriend.getJSONObject(i);
						int staff_id = friendinfo.getInt("id");
						String staff_userid = Util
								.getStringID(friendinfo.getString("userid"));
						String staff_petName = friendinfo.getString("petName");
						String staff_signature = friendinfo
								.getString("signature");
						String staff_headimg = friendinfo.getString("headimg");
						String staff_remarkName = friendinfo
								.getString("remarkName");
						ChatEntity staff = new ChatEntity(staff_userid,
								staff_petName, staff_signature, staff_headimg,
								staff_remarkName);
						// The friend table is not emptied here, so existing rows are kept and only
						// userids not yet stored are added.
						if (db.select(staff_userid) == null) {
							db.insert(staff);
						}
					}

					// Only the in-memory list is reset; the group list and membership tables are
					// not cleared here, so each call inserts this reply's group and membership
					// rows again.
					friendGroups.clear();
					for (int i = 0; i < grouparray.length(); i++) {
						JSONObject groupinfo = grouparray.getJSONObject(i);
						int group_id = groupinfo.getInt("id");
						String group_userid = Util.getStringID(groupinfo
								.getString("userid"));
						int group_count = groupinfo.getInt("count");
						String group_signature = groupinfo
								.getString("signature");
						String group_headimg = groupinfo.getString("headimg");
						String group_remarkName = groupinfo
								.getString("remarkName");
						FriendGroup group = new FriendGroup(group_userid,
								group_count, group_signature, group_headimg,
								group_remarkName);
						groupListService.insert(group);
						JSONArray arraystaff = groupinfo.getJSONArray("staff");
						List<ChatEntity> staffs = new ArrayList<ChatEntity>();
						for (int j = 0; j < arraystaff.length(); j++) {
							JSONObject staffinfo = arraystaff.getJSONObject(j);
							int staff_id = staffinfo.getInt("id");
							String staff_userid = Util
									.getStringID(staffinfo.getString("userid"));
							String staff_petName = staffinfo
									.getString("petName");
							String staff_signature = staffinfo
									.getString("signature");
							String staff_headimg = staffinfo
									.getString("headimg");
							String staff_remarkName = staffinfo
									.getString("remarkName");
							ChatEntity staff = new ChatEntity(staff_userid,
									staff_petName, staff_signature,
									staff_headimg, staff_remarkName);
							staffs.add(staff);
							GroupInfo groupInfo = new GroupInfo(group_userid,
									staff_userid);
							service.insert(groupInfo);
						}
						FriendGroup friendGroup = new FriendGroup(group_id,
								group_userid, group_count, group_signature,
								group_headimg, group_remarkName, staffs);
						// friendGroups is static and is refilled on every successful reply.
						friendGroups.add(friendGroup);
					}

					for (int i = 0; i < cararray.length(); i++) {
						JSONObject staffinfo = cararray.getJSONObject(i);
						int staff_id = staffinfo.getInt("id");
						String staff_userid = Util
								.getStringID(staffinfo.getString("userid"));
						String staff_petName = staffinfo.getString("petName");
						String staff_signature = staffinfo
								.getString("signature");
						String staff_headimg = staffinfo.getString("headimg");
						String staff_remarkName = staffinfo
								.getString("remarkName");
						ChatEntity staff = new ChatEntity(staff_userid,
								staff_petName, staff_signature, staff_headimg,
								staff_remarkName, Util.getStringID(classid));
						// Checked by userid plus normalised classid, so a member already stored
						// for this class is skipped.
						if (classMemberListService.select(staff_userid, Util.getStringID(classid)) == null) {
							classMemberListService.insert(staff);
						}
					}

				} else if ("n".equals(status)) {

				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Reported with what code 0x3e8 after the stack trace; rows written before the
				// failing entry are not removed by this handler.
				sendMsg(0x3e8, "解析数据异常！");
			}
		}
	};

	private void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}
}
